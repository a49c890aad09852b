/*
 * Passes a group check box change to ForumExpandableAdapter.setGroupChecked for the group position
 * captured when getGroupView bound the row. A fresh instance is made for every bound row.
 */
package com.obdera.zikao365.bbs.adapter;

import android.widget.CompoundButton;

final class AttentionGroupListener implements CompoundButton.OnCheckedChangeListener {

	private final int groupPosition;
	final ForumExpandableAdapter adapter;

	AttentionGroupListener(ForumExpandableAdapter adapter, int groupPosition) {
		this.adapter = adapter;
		this.groupPosition = groupPosition;
	}

	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		adapter.setGroupChecked(groupPosition, isChecked);
	}

}
