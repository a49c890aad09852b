package com.obdera.zikao365.bbs;

import android.graphics.Bitmap;

import java.util.concurrent.CountDownLatch;

final class BitmapSyncTask implements Runnable {
	final CroplmageAct activity;

	BitmapSyncTask(CroplmageAct activity) {
		this.activity = activity;
	}

	/**
	 * Must not run on the handler's thread, because it would wait forever on a task that can never
	 * run.
	 */
	public final void run() {
		CountDownLatch latch = new CountDownLatch(1);
		Bitmap bitmap = activity.sourceBitmap;
		activity.handler.post(new BitmapUpdateTask(this, bitmap, latch));

		try {
			// This waits until the posted update has run, so highlightTask sees the final bitmap.
			latch.await();
		} catch (InterruptedException ex) {
			throw new RuntimeException(ex);
		}
		activity.highlightTask.run();
	}
}
