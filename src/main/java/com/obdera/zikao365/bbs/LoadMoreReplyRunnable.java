/*
 * Runnable that asks ReplyAct to load replies in mode 2, the load-more request.
 */
package com.obdera.zikao365.bbs;

/**
 * 加载更多回复
 * 
 */
final class LoadMoreReplyRunnable implements Runnable {
	final ReplyAct activity;

	LoadMoreReplyRunnable(ReplyAct activity) {
		this.activity = activity;
	}

	public final void run() {
		activity.loadReplies(2);
	}
}
