/*
 * Forwards each click to the static PostActivity.takePhoto, passing the activity this listener was
 * built with.
 */
package com.obdera.zikao365.bbs;

import android.view.View;

/**
 * 拍照按钮监听器
 * 
 */
final class TakePhotoListener implements View.OnClickListener {
	final PostActivity activity;

	TakePhotoListener(PostActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// This listener runs takePhoto directly, with no checks of its own.
		PostActivity.takePhoto(activity);
	}
}
