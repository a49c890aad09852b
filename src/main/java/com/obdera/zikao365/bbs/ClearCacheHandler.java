/*
 * Receives the result of cache clearing on the main thread. It first dismisses the settings
 * progress dialog, then reports the outcome. On success it also redisplays the cache size.
 */
package com.obdera.zikao365.bbs;

import android.os.Handler;
import android.os.Message;

import com.obdera.ui.ToastUtil;

/**
 * 清除缓存Handler
 * 
 */
final class ClearCacheHandler extends Handler {
	final SettingActivity activity;

	ClearCacheHandler(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {

		// The null and isShowing checks let this run when no dialog was created or the dialog is
		// already closed.
		if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
			activity.progressDialog.dismiss();
		}

		switch (msg.what) {
			// Failure code -1 only shows a toast.
			case -1:
				ToastUtil.show(activity.getApplicationContext(),
						"清理缓存失败");
				break;
			// Code 1 is the value ClearCacheTask sends, and the cache size is redisplayed before
			// the success toast.
			case 1:
				activity.showCacheSize();
				ToastUtil.show(activity.getApplicationContext(),
						"清理缓存成功");
				break;
			// Any other code only closes the dialog.
			default:
				break;
		}

		super.handleMessage(msg);
	}
}
