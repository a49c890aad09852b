/*
 * Reloads attention topics on the thread that runs it, by calling AttentionAct.fetchTopics.
 */
package com.obdera.zikao365.bbs;

final class RefreshRunnable implements Runnable {

	final AttentionAct activity;

	RefreshRunnable(final AttentionAct activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		// what 1 comes back to AttentionHandler as a refresh that replaces the list.
		activity.fetchTopics(1);
	}
}
