/*
 * Runnable that ListHandler runs on the background executor after a successful first load; it
 * saves those posts to the database under the activity's list type.
 */
package com.obdera.zikao365.bbs;

import java.util.ArrayList;

final class LoadListTask implements Runnable {

	final ListHandler handler;
	private final ArrayList list;

	/**
	 * 构造函数
	 * 
	 * @param handler
	 *            列表处理对象
	 * @param list
	 *            帖子数据集
	 */
	LoadListTask(ListHandler handler, ArrayList list) {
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
