/*
 * Holds a topic Profile and passes it to BbsDatabase.updateTopicContent when run.
 */
package com.obdera.zikao365.bbs;

import com.obdera.zikao365.bbs.database.BbsDatabase;
import com.obdera.zikao365.bbs.entity.Profile;

/**
 * Writes the updated topic content to the database from a background executor.
 */
final class SaveTopicContentTask implements Runnable {

	final ArticleHandler handler;
	private final Profile topic;

	/**
	 * 构造函数
	 * 
	 * @param handler
	 *            文章处理程序对象
	 * @param topic
	 *            需要更新的帖子内容
	 */
	SaveTopicContentTask(ArticleHandler handler, Profile topic) {
		this.handler = handler;
		this.topic = topic;
	}

	/**
	 * 更新帖子内容
	 */
	@Override
	public final void run() {
		// The Profile is held by reference, so changes made to it before run executes are what
		// gets saved.
		BbsDatabase.updateTopicContent(topic);
	}
}
