/*
 * Holds the title text and check box of one attention child row, together with the
 * ForumExpandableAdapter that created it.
 */
package com.obdera.zikao365.bbs.adapter;

import android.widget.CheckBox;
import android.widget.TextView;

public final class AttentionChildHolder {

	final ForumExpandableAdapter owner;
	public TextView title;
	public CheckBox checkBox;

	public AttentionChildHolder(ForumExpandableAdapter adapter) {
		this.owner = adapter;
	}
	
}
