/*
 * Shows the result of a login attempt. It first dismisses any showing progress dialog, then
 * msg.what picks the outcome. Code 0 saves sid, uid and userName as one comma-separated string in
 * AppSettings and closes the login screen. Codes 1, 2, 3 and -1 each show a failure toast and
 * leave the screen open. Any other code only dismisses the dialog.
 */
package com.obdera.zikao365.bbs;

import android.os.Handler;
import android.os.Message;

import com.obdera.ui.ToastUtil;
import com.obdera.zikao365.bbs.preferences.AppSettings;

/**
 * 自定义消息处理类
 */
final class LoginHandler extends Handler {

	final LoginAct activity;

	LoginHandler(final LoginAct activity) {
		super();
		this.activity = activity;
	}

	/**
	 * 根据网络访问结果显示具体状态
	 */
	@Override
	public final void handleMessage(final Message msg) {
		// 隐藏调用数据缓冲框
		if (activity.progressDialog != null
				&& activity.progressDialog.isShowing()) {
			activity.progressDialog.dismiss();
		}
		// 登录成功，保存用户信息
		if (msg.what == 0) {
			ToastUtil.show(activity, R.string.bbs_login_sucess);
			// 将用户信息保存至本地
			AppSettings.getInstance().setUserInfo(
					activity.sid + "," + activity.uid + "," + activity.userName);
			activity.finish();
			// 请求失败
		} else if (msg.what == 1) {
			ToastUtil.show(activity, R.string.bbs_login_fail);
			// 登录的设备过多
		} else if (msg.what == 2) {
			ToastUtil.show(activity, "登录的设备过多");
			// 验证用户是否合法
		} else if (msg.what == 3) {
			ToastUtil.show(activity, "用户验证失败");
			// 网络连接失败
		} else if (msg.what == -1) {
			ToastUtil.show(activity, R.string.bbs_net_error);
		}
	}
}
