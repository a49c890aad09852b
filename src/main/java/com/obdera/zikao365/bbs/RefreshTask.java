/*
 * Runnable that calls requestData(1) on the activity, the pull-to-refresh request.
 */
package com.obdera.zikao365.bbs;

final class RefreshTask implements Runnable {

	final IndividualAct activity;

	RefreshTask(final IndividualAct activity) {
		this.activity = activity;
	}

	/**
	 * 请求刷新数据
	 */
	@Override
	public final void run() {
		activity.requestData(1);
	}
}
