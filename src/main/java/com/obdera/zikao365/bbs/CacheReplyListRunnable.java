/*
 * Caches the first page of loaded replies in the local database when run; ReplyHandler queues it
 * only after a load whose status was HTTP 200.
 */
package com.obdera.zikao365.bbs;

import com.obdera.zikao365.bbs.database.BbsDatabase;

import java.util.ArrayList;

final class CacheReplyListRunnable implements Runnable {
	private final ArrayList items;
	final ReplyHandler handler;

	CacheReplyListRunnable(ReplyHandler handler, final ArrayList items) {
		this.handler = handler;
		this.items = items;
	}

	public final void run() {
		BbsDatabase.savePosts(items);
	}
}
