/*
 * Fetches the next page of attention topics on the thread that runs it, by calling
 * AttentionAct.fetchTopics.
 */
package com.obdera.zikao365.bbs;

final class LoadMoreRunnable implements Runnable {

	final AttentionAct activity;

	LoadMoreRunnable(final AttentionAct activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		// what 2 comes back to AttentionHandler as load more, which appends.
		activity.fetchTopics(2);
	}
}
