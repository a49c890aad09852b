/*
 * Starts an ACTION_GET_CONTENT picker limited to image MIME types. PostActivity is the activity
 * that receives the result.
 */
package com.obdera.zikao365.bbs;

import android.content.Intent;
import android.view.View;

/** 
 * 从相册选择图片监听器
 * 
 */
final class ChoiceListener implements View.OnClickListener {
	final PostActivity activity;

	ChoiceListener(PostActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		// Request code 8 makes onActivityResult read the picked picture's uri.
		activity.startActivityForResult(intent, 8);
	}

}
