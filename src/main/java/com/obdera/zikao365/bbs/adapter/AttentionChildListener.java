/*
 * Passes a child check box change to ForumExpandableAdapter.setChildChecked, using the group and
 * child positions captured when the row was bound. getChildView creates a new instance on every
 * call, so the positions always match the current row.
 */
package com.obdera.zikao365.bbs.adapter;

import android.widget.CompoundButton;

final class AttentionChildListener implements CompoundButton.OnCheckedChangeListener {

	private final int childPosition;
	private final int groupPosition;
	final ForumExpandableAdapter adapter;

	AttentionChildListener(ForumExpandableAdapter adapter, int groupPosition, int childPosition) {
		this.adapter = adapter;
		this.groupPosition = groupPosition;
		this.childPosition = childPosition;
	}

	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		adapter.setChildChecked(groupPosition, childPosition, isChecked);
	}

}
