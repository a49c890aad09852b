/*
 * Callbacks a list owner implements to refresh the list or load more of it.
 */
package com.obdera.zikao365.bbs.view;

public interface XListViewListener {
	void onRefresh();

	void onLoadMore();
}
