/*
 * Reads cropView's image matrix into imageMatrix, then posts CropSetupTask to the activity
 * handler, which builds the crop box from that matrix.
 */
package com.obdera.zikao365.bbs;

import android.graphics.Matrix;

final class CropMatrixTask implements Runnable {
	final CroplmageAct activity;

	Matrix imageMatrix;

	CropMatrixTask(CroplmageAct activity) {
		this.activity = activity;
	}

	public final void run() {
		imageMatrix = activity.cropView.getImageMatrix();
		activity.handler.post(new CropSetupTask(this));
	}
}
