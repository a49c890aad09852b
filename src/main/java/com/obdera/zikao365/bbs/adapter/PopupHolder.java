/*
 * Caches the name TextView of one UserListAdapter popup row.
 */
package com.obdera.zikao365.bbs.adapter;

import android.widget.TextView;

final class PopupHolder {

	TextView nameView;
	final UserListAdapter owner;

	PopupHolder(UserListAdapter adapter) {
		this.owner = adapter;
	}
}
