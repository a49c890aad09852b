/*
 * Keeps one group open in the plate list: expanding a group collapses every other group index
 * reported by plateAdapter.
 */
package com.obdera.zikao365.bbs;

import android.widget.ExpandableListView;

final class GroupExpandListener implements ExpandableListView.OnGroupExpandListener {
	final ChoiesPlateAct activity;

	GroupExpandListener(ChoiesPlateAct activity) {
		this.activity = activity;
	}

	public final void onGroupExpand(int groupPosition) {
		for (int i = 0; i < activity.plateAdapter.getGroupCount(); i++) {
			if (groupPosition != i) // 只保留当前展开的分组
				activity.plateListView.collapseGroup(i);

		}
	}
}
