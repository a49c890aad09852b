/*
 * Writes a list of posts to the local database when run, so that replies from a refresh are cached
 * off the main thread.
 */
package com.obdera.zikao365.bbs;

import com.obdera.zikao365.bbs.database.BbsDatabase;

import java.util.ArrayList;

final class CacheRefreshedRepliesRunnable implements Runnable {
	private final ArrayList items;
	final ReplyHandler handler;

	CacheRefreshedRepliesRunnable(ReplyHandler handler, final ArrayList items) {
		this.handler = handler;
		this.items = items;
	}

	public final void run() {
		// 缓存刷新的回复
		BbsDatabase.savePosts(items);
	}
}
