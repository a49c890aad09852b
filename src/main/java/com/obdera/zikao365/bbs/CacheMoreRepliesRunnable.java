/*
 * Writes a batch of posts from a load-more request to the local database when run on a background
 * executor; run uses only the item list, not the handler.
 */
package com.obdera.zikao365.bbs;

import com.obdera.zikao365.bbs.database.BbsDatabase;

import java.util.ArrayList;

final class CacheMoreRepliesRunnable implements Runnable {
	private final ArrayList items;
	final ReplyHandler handler;

	CacheMoreRepliesRunnable(ReplyHandler handler, final ArrayList items) {
		this.handler = handler;
		this.items = items;
	}

	public final void run() {
		BbsDatabase.savePosts(items);
	}
}
