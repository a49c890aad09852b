/*
 * Runs on CroplmageAct's handler. It swaps a new, non-null bitmap into cropView and recycles the
 * old source, centres the view when its scale is 1.0, then releases the latch that BitmapSyncTask
 * waits on.
 */
package com.obdera.zikao365.bbs;

import android.graphics.Bitmap;

import java.util.concurrent.CountDownLatch;

final class BitmapUpdateTask implements Runnable {
	final BitmapSyncTask parentTask;

	private final Bitmap bitmap;

	private final CountDownLatch latch;

	BitmapUpdateTask(BitmapSyncTask parentTask, Bitmap bitmap, CountDownLatch latch) {
		this.parentTask = parentTask;
		this.bitmap = bitmap;
		this.latch = latch;
	}

	public final void run() {
		if (bitmap != parentTask.activity.sourceBitmap && bitmap != null) {
			parentTask.activity.cropView.setBitmap(bitmap);
			// The old bitmap is recycled only after cropView holds the new one.
			parentTask.activity.sourceBitmap.recycle();
			parentTask.activity.sourceBitmap = bitmap;
		}
		if (parentTask.activity.cropView.getScale() == 1.0F) {
			parentTask.activity.cropView.center();
		}
		latch.countDown();
	}
}
