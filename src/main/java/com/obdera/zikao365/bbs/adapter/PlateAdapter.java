/*
 * Read-only two-level list that shows Section groups and their Pagination children, with
 * children.get(i) holding the items of groups.get(i). Both view methods reuse convertView when
 * given. They fetch the ForumHolder from the view's tag and build one only when the tag is empty.
 * Group and child ids are positions.
 */
package com.obdera.zikao365.bbs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.zikao365.bbs.R;
import com.obdera.zikao365.bbs.entity.Pagination;
import com.obdera.zikao365.bbs.entity.Section;

import java.util.ArrayList;

public final class PlateAdapter extends BaseExpandableListAdapter {

	private Context context;
	private ArrayList children;
	private ArrayList groups;
	private LayoutInflater inflater;

	public PlateAdapter(Context context, ArrayList group, ArrayList child) {
		this.context = context;
		this.groups = group;
		this.children = child;
		this.inflater = LayoutInflater.from(context);
	}

	public final Object getChild(int groupPosition, int childPosition) {
		return ((ArrayList) children.get(groupPosition)).get(childPosition);
	}

	/**
	 * The id is the child's position alone, so children in different groups share ids.
	 */
	public final long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public final View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ForumHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.plate_child_item, null);
		}
		// Checking the tag rather than convertView covers both a freshly inflated row and a
		// recycled one.
		holder = (ForumHolder) convertView.getTag();
		if (holder == null) {
			holder = new ForumHolder(this);
			holder.titleView = (TextView) convertView
					.findViewById(R.id.titleTextView);
			convertView.setTag(holder);
		}
		// Children must be Pagination objects; the title comes from getCursor().
		Pagination forum = (Pagination) ((ArrayList) children
				.get(groupPosition)).get(childPosition);
		holder.titleView.setText(forum.getCursor());
		return convertView;
	}

	public final int getChildrenCount(int groupPosition) {
		return ((ArrayList) children.get(groupPosition)).size();
	}

	public final Object getGroup(int groupPosition) {

		return groups.get(groupPosition);
	}

	public final int getGroupCount() {

		return groups.size();
	}

	public final long getGroupId(int groupPosition) {

		return groupPosition;
	}

	/**
	 * Group rows fill the title and both icons, because the expand state decides which icon is
	 * visible.
	 */
	public final View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		Section section = (Section) groups.get(groupPosition);
		ForumHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.plate_group_item, null);
		}
		// A recycled group row keeps the holder it was built with, so the visibility below must be
		// set on every bind.
		holder = (ForumHolder) convertView.getTag();
		if (holder == null) {
			holder = new ForumHolder(this);
			holder.titleView = (TextView) convertView
					.findViewById(R.id.titleTextView);
			holder.arrowIcon = (ImageView) convertView
					.findViewById(R.id.After_icon);
			holder.downIcon = (ImageView) convertView
					.findViewById(R.id.down_icon);
			convertView.setTag(holder);
		}
		// The down icon shows when expanded, the arrow when collapsed.
		if (isExpanded) {
			holder.arrowIcon.setVisibility(View.GONE);
			holder.downIcon.setVisibility(View.VISIBLE);
		} else {
			holder.arrowIcon.setVisibility(View.VISIBLE);
			holder.downIcon.setVisibility(View.GONE);
		}
		holder.titleView.setText(section.getName());
		return convertView;
	}

	public final boolean hasStableIds() {

		return true;
	}

	public final boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
