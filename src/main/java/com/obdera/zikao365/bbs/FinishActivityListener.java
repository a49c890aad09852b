/*
 * Click listener that finishes the post-creation activity, closing the screen without submitting.
 */
package com.obdera.zikao365.bbs;

import android.view.View;

/**
 * 关闭Activity的监听器
 * 
 */
final class FinishActivityListener implements View.OnClickListener {
	final PostActivity activity;

	FinishActivityListener(PostActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.finish();
	}
}
