/*
 * Opens the crop screen for the selected photo, passing its path as the "path" extra and waiting
 * for a result under request code 10.
 */
package com.obdera.zikao365.bbs;

import android.content.Intent;
import android.view.View;

/** 
 * 裁切图片监听器
 * 
 */
final class CropImageListener implements View.OnClickListener {
	final PostActivity activity;

	CropImageListener(PostActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		Intent intent = new Intent(activity, CroplmageAct.class);
		intent.putExtra("path", activity.photoPath);
		activity.startActivityForResult(intent, 10);
	}

}
