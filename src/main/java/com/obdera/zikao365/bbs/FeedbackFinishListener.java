/*
 * Click listener that closes the feedback screen by finishing the Setting_Feedback activity it was
 * built with.
 */
package com.obdera.zikao365.bbs;

import android.view.View;

/**
 * 关闭意见反馈页面的监听器
 * 
 */
final class FeedbackFinishListener implements View.OnClickListener {
	final Setting_Feedback activity;

	FeedbackFinishListener(Setting_Feedback activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.finish();
	}
}
