package com.obdera.zikao365.bbs;

import android.view.View;

/**
 * 发布消息按钮监听器
 * 
 */
final class SendPostListener implements View.OnClickListener {
	final PostActivity activity;

	SendPostListener(PostActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// This listener runs takePhoto directly, with no checks of its own.
		PostActivity.takePhoto(activity);
	}
}
