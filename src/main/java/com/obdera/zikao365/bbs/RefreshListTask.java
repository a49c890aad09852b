/*
 * Runnable that ListHandler runs on the background executor after a successful refresh; it saves
 * the new posts to the database under the activity's list type.
 */
package com.obdera.zikao365.bbs;

import java.util.ArrayList;

final class RefreshListTask implements Runnable {

	final ListHandler handler;
	private final ArrayList data;

	/**
	 * 构造函数
	 * 
	 * @param handler
	 *            刷新任务的处理
	 * @param data
	 *            刷新到adapter中的数据集
	 */
	RefreshListTask(ListHandler handler, ArrayList data) {
		this.handler = handler;
		this.data = data;
	}

	@Override
	public final void run() {
		handler.activity.saveToDatabase(handler.activity.listType, data);
	}
}
