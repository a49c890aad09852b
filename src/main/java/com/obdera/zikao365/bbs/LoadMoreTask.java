/*
 * Runnable that calls requestData(2) on the activity to fetch the next page of the list.
 */
package com.obdera.zikao365.bbs;

final class LoadMoreTask implements Runnable {

	final IndividualAct activity;

	LoadMoreTask(final IndividualAct activity) {
		this.activity = activity;
	}

	/**
	 * 执行分页处理
	 */
	@Override
	public final void run() {
		activity.requestData(2);
	}
}
