/*
 * Deletes cached images and wipes the BBS database in the background, then posts message 1 to the
 * settings activity's handler so the UI is updated on the main thread. It reaches the activity
 * through the dialog listener that created it.
 */
package com.obdera.zikao365.bbs;

import com.obdera.zikao365.bbs.cache.ImageCache;
import com.obdera.zikao365.bbs.database.BbsDatabase;

/**
 * 异步清理缓存
 * 
 */
final class ClearCacheTask implements Runnable {
	final ClearCacheDialogListener listener;

	ClearCacheTask(ClearCacheDialogListener listener) {
		this.listener = listener;
	}

	public final void run() {
		ImageCache.clear(listener.activity.getApplicationContext());
		BbsDatabase.clearAll();
		// This line is reached only if both clear calls return normally.
		listener.activity.handler.sendEmptyMessage(1);
	}
}
