package com.obdera.zikao365.bbs;

import com.obdera.zikao365.bbs.database.BbsDatabase;

/**
 * 异步更新帖子跟贴数
 * 
 */
final class DialogDismissRunnable implements Runnable {
	private final int code;
	final ArticleHandler owner;

	DialogDismissRunnable(ArticleHandler owner, final int code) {
		this.owner = owner;
		this.code = code;
	}

	/**
	 * Stores the given reply count for the current topic in the database.
	 */
	public final void run() {
		// 更新帖子的跟贴数
		BbsDatabase.updateReplies(owner.activity.topicId,
				code);
	}
}
