/*
 * Opens TopicAct for a child board tapped in PlateActivity's expandable list. The board is read
 * from childList by group and child position, so childList must hold one list per group in group
 * order.
 */
package com.obdera.zikao365.bbs;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.obdera.zikao365.bbs.entity.Pagination;

final class PlateChildClickListener implements ExpandableListView.OnChildClickListener {

	final PlateActivity activity;

	PlateChildClickListener(final PlateActivity activity) {
		this.activity = activity;
	}

	/**
	 * 二级父区域点击调用方法，开启对应的子版块活动
	 */
	@Override
	public final boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		// Child lists share the group index. total is passed as the forum id and cursor as the
		// title, the same pairing PlateDataHandler stores.
		Pagination forum = activity.childList.get(groupPosition).get(childPosition);
		// 转向到TopicAct
		Intent intent = new Intent(activity, TopicAct.class);
		intent.putExtra("forumid", forum.getTotal());
		intent.putExtra("forumtitle", forum.getCursor());
		activity.startActivity(intent);
		// Returning true marks the click as handled, so the list performs no default child-click
		// action.
		return true;
	}
}
