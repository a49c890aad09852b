/*
 * Runnable that asks ReplyAct to load replies in mode 1, the refresh request.
 */
package com.obdera.zikao365.bbs;

final class RefreshReplyRunnable implements Runnable {
	final ReplyAct activity;

	RefreshReplyRunnable(ReplyAct activity) {
		this.activity = activity;
	}

	public final void run() {
		activity.loadReplies(1);
	}
}
