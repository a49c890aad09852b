/*
 * Shows a list of user names as popup rows, one TextView each. The name view is cached in a
 * PopupHolder stored in the row's tag when the row is first inflated.
 */
package com.obdera.zikao365.bbs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdera.zikao365.bbs.R;

import java.util.ArrayList;

public final class UserListAdapter extends BaseAdapter {

	LayoutInflater inflater;
	PopupHolder holder;
	private ArrayList items;
	private int layoutId;

	public UserListAdapter(Context context, ArrayList userList) {
		this.layoutId = R.layout.popup;
		this.items = userList;
		this.inflater = LayoutInflater.from(context);
	}

	public final int getCount() {
		return this.items.size();
	}

	public final Object getItem(int position) {
		// Returns null when no list was given. getView casts the item to String, so the list must
		// hold Strings.
		return this.items != null ? this.items.get(position) : null;
	}

	public final long getItemId(int position) {
		// Ids are positions.
		return position;
	}

	public final View getView(int position, View convertView,
			ViewGroup parent) {
		String username = (String) getItem(position);
		if (convertView == null) {
			holder = new PopupHolder(this);
			convertView = this.inflater.inflate(layoutId, null);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.pop_name);
			convertView.setTag(holder);
		} else {
			holder = (PopupHolder) convertView.getTag();
		}
		// Sets the text on every bind, so a recycled row always shows the name for its current
		// position.
		holder.nameView.setText(username);
		return convertView;
	}
}
