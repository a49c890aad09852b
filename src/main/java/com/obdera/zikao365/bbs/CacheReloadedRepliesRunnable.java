/*
 * Saves the replies returned by a successful reload to the local database when executed, keeping
 * the database write off the thread that handled the response.
 */
package com.obdera.zikao365.bbs;

import com.obdera.zikao365.bbs.database.BbsDatabase;

import java.util.ArrayList;

/**
 * 跟贴HTTP请求成功，缓存数据
 * 
 */
final class CacheReloadedRepliesRunnable implements Runnable {
	private final ArrayList items;
	final ReplyHandler handler;

	CacheReloadedRepliesRunnable(ReplyHandler handler, final ArrayList items) {
		this.handler = handler;
		this.items = items;
	}

	public final void run() {
		// 缓存回复
		BbsDatabase.savePosts(items);
	}
}
