/*
 * Makes AttentionAct's setting list behave like an accordion. The group count comes from
 * settingAdapter, so it must match the groups shown in parent.
 */
package com.obdera.zikao365.bbs;

import android.view.View;
import android.widget.ExpandableListView;

final class AttentionGroupClickListener implements ExpandableListView.OnGroupClickListener {
	final AttentionAct activity;

	AttentionGroupClickListener(AttentionAct activity) {
		this.activity = activity;
	}

	/**
	 * Collapses every other group before a group opens, so at most one stays expanded. Returns
	 * false, so the list still expands or collapses the clicked group.
	 */
	@Override
	public final boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		// Clicking a group that is already open skips the loop, and the default handling just
		// closes it.
		if (!parent.isGroupExpanded(groupPosition)) {
			int count = activity.settingAdapter.getGroupCount();
			for (int i = 0; i < count; i++) {
				if (groupPosition != i) {
					parent.collapseGroup(i);
				}
			}
		}
		return false;
	}
}
