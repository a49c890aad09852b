/*
 * Saves the crop through CroplmageAct.saveCroppedImage before anything else, then returns
 * activity.outputPath under "path" with RESULT_OK and closes the screen.
 */
package com.obdera.zikao365.bbs;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

final class ConfirmClickListener implements View.OnClickListener {
	final CroplmageAct activity;

	ConfirmClickListener(CroplmageAct activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		CroplmageAct.saveCroppedImage(activity);
		Intent intent = new Intent(activity, PostActivity.class);
		intent.putExtra("path", activity.outputPath);
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
	}
}
