/*
 * Runnable that reloads replies in mode 4 through the handler's activity; ReplyHandler queues it
 * after a reply is posted.
 */
package com.obdera.zikao365.bbs;

/**
 * 刷新回复
 * 
 */
final class RefreshRepliesRunnable implements Runnable {
	final ReplyHandler handler;

	RefreshRepliesRunnable(ReplyHandler handler) {
		this.handler = handler;
	}

	public final void run() {
		handler.activity.loadReplies(4);
	}

}
