/*
 * Removes the photo chosen for a new post: it clears the stored path and URI on PostActivity and
 * hides both the preview and its delete button.
 */
package com.obdera.zikao365.bbs;

import android.view.View;

/**
 * 清除已经选取的图片监听器
 * 
 */
final class ClearImageListener implements View.OnClickListener {
	final PostActivity activity;

	ClearImageListener(PostActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		PostActivity.clearPhotoPath(activity);

		activity.photoView.setImageBitmap(null);
		activity.photoView.setClickable(true);
		activity.photoView.setVisibility(View.GONE);
		activity.delPicView.setVisibility(View.GONE);

		PostActivity.clearPhotoUri(activity);
	}
}
