/*
 * Writes a reply count to BbsDatabase. The topic id is read from ArticleHandler's activity when
 * run executes, not when the task is built, so it follows any change made in between.
 */
package com.obdera.zikao365.bbs;

import com.obdera.zikao365.bbs.database.BbsDatabase;

/**
 * 异步更新帖子跟贴数
 * 
 */
final class SaveReplyCountRunnable implements Runnable {
	private final int replyCount;
	final ArticleHandler owner;

	SaveReplyCountRunnable(ArticleHandler owner, final int replyCount) {
		this.owner = owner;
		this.replyCount = replyCount;
	}

	/**
	 * Stores the given reply count for the current topic in the database.
	 */
	public final void run() {
		// 更新帖子的跟贴数
		BbsDatabase.updateReplies(owner.activity.topicId,
				replyCount);
	}
}
