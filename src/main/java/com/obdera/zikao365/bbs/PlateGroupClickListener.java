/*
 * Decides, for a tapped board group in PlateActivity, whether to open its board directly or let
 * the list expand it. The choice depends only on whether that group's child list is empty.
 */
package com.obdera.zikao365.bbs;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

final class PlateGroupClickListener implements ExpandableListView.OnGroupClickListener {

	final PlateActivity activity;

	PlateGroupClickListener(final PlateActivity activity) {
		this.activity = activity;
	}

	/**
	 * 父版块点击调用方法，开启对应的子板块活动
	 */
	@Override
	public final boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		boolean handled = false;
		// An empty child list opens the board found by group name in groupMap and returns true, so
		// the group does not expand. This matches only when the name equals the stored cursor.
		if (activity.childList.get(groupPosition).isEmpty()) {
			// 跳转至对应的版块
			String title = activity.groupList.get(groupPosition).getName();
			// groupMap is keyed by group name. A name it does not contain opens nothing.
			if (activity.groupMap.containsKey(title)) {
				int forumId = activity.groupMap.get(title);
				Intent intent = new Intent(activity, TopicAct.class);
				intent.putExtra("forumid", forumId);
				intent.putExtra("forumtitle", title);
				activity.startActivity(intent);
			}
			// handled is true whether or not a board opened, so a group with no children never
			// expands.
			handled = true;
		} else {
			// Groups with children return false, so the list expands them as usual.
			activity.plateAdapter.notifyDataSetInvalidated();
		}
		return handled;
	}
}
