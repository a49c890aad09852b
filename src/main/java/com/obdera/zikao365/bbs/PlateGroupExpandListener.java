/*
 * Each time a group of plateList expands, collapses all the others. plateAdapter's group count
 * must match plateList's groups.
 */
package com.obdera.zikao365.bbs;

import android.widget.ExpandableListView;

final class PlateGroupExpandListener implements ExpandableListView.OnGroupExpandListener {

	final PlateActivity activity;

	PlateGroupExpandListener(final PlateActivity activity) {
		this.activity = activity;
	}

	/**
	 * 父目录展开事件回调函数
	 */
	@Override
	public final void onGroupExpand(int groupPosition) {
		// 折叠其他父目录
		int count = activity.plateAdapter.getGroupCount();
		// Collapses every other group, so at most one stays expanded.
		for (int i = 0; i < count; i++) {
			if (groupPosition != i) {
				activity.plateList.collapseGroup(i);// 关闭组
			}
		}
	}
}
