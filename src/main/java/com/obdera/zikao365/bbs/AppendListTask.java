/*
 * Runnable that saves a page of posts appended by load-more to the database on the background
 * executor, under the activity's current list type.
 */
package com.obdera.zikao365.bbs;

import java.util.ArrayList;

/**
 * 加载更多任务类
 */
final class AppendListTask implements Runnable {

	final ListHandler handler;
	private final ArrayList list;

	/**
	 * 构造函数
	 * 
	 * @param handler
	 *            列表目标对象
	 * @param list
	 *            帖子数据集
	 */
	AppendListTask(ListHandler handler, ArrayList list) {
		this.handler = handler;
		this.list = list;
	}

	/**
	 * 后台线程执行存储操作
	 */
	@Override
	public final void run() {
		handler.activity.saveToDatabase(handler.activity.listType, list);
	}
}
