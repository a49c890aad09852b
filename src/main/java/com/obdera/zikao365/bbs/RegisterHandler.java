/*
 * Reports the outcome of a registration attempt on the main thread. It closes the progress dialog,
 * then maps the message code to feedback: 0 shows success and closes the register screen, 2 shows
 * a network error, and 1 reports that the user name is taken.
 */
package com.obdera.zikao365.bbs;

import android.os.Handler;
import android.os.Message;

import com.obdera.ui.ToastUtil;

final class RegisterHandler extends Handler {
	final RegisterAct activity;

	RegisterHandler(RegisterAct activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
			activity.progressDialog.dismiss();
		}

		if (msg.what == 0) {
			ToastUtil
					.show(activity, R.string.bbs_register_sucess);
			activity.finish();
		} else if (msg.what == 2) {
			ToastUtil.show(activity, R.string.bbs_net_error);
		} else if (msg.what == 1) {
			ToastUtil.show(activity, "用户名已存在");
		} else {
			ToastUtil.show(activity, "用戶名非法");
		}
	}
}
