/*
 * Read-only two-level list of FlaggedSection groups and their EnabledPagination children, drawn
 * with the same layouts as PlateAdapter but with PlateHolder. Views are reused: each method takes
 * the holder from the row's tag and builds one only when the tag is empty. Only titles and icons
 * are shown, so the flag and enabled states on these objects are not shown here. Group and child
 * ids are positions.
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
import com.obdera.zikao365.bbs.entity.EnabledPagination;
import com.obdera.zikao365.bbs.entity.FlaggedSection;

import java.util.ArrayList;

public final class PlateExpandableAdapter extends BaseExpandableListAdapter {

	private Context context;
	private ArrayList groups;
	private ArrayList children;
	private LayoutInflater inflater;

	public PlateExpandableAdapter(Context context, ArrayList group,
			ArrayList child) {
		this.context = context;
		this.groups = group;
		this.children = child;
		this.inflater = LayoutInflater.from(this.context);
	}

	public final Object getChild(int groupPosition, int childPosition) {
		return ((ArrayList) children.get(groupPosition)).get(childPosition);
	}

	public final long getChildId(int groupPosition, int childPosition) {
		// The id is the child's position, so children in different groups share ids.
		return childPosition;
	}

	public final View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		PlateHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.plate_child_item, null);
		}
		// A recycled child row already carries its holder, so lookups and the arrow setup below
		// run only once per inflated row.
		holder = (PlateHolder) convertView.getTag();
		if (holder == null) {
			holder = new PlateHolder(this);
			holder.titleView = (TextView) convertView
					.findViewById(R.id.titleTextView);
			holder.arrowIcon = (ImageView) convertView
					.findViewById(R.id.After_icon);
			// Child rows always show the arrow.
			holder.arrowIcon.setVisibility(View.VISIBLE);
			convertView.setTag(holder);
		}
		// The title comes from getCursor(); the enabled state is not used here.
		EnabledPagination forum = (EnabledPagination) ((ArrayList) children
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
		// The group id is its position, so it changes when groups are added or removed.
		return groupPosition;
	}

	public final View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// Groups must be FlaggedSection objects; only getName() is read.
		FlaggedSection section = (FlaggedSection) groups.get(groupPosition);
		PlateHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.plate_group_item, null);
		}
		// Group rows get both icons, which the expand-state block below toggles.
		holder = (PlateHolder) convertView.getTag();
		if (holder == null) {
			holder = new PlateHolder(this);
			holder.titleView = (TextView) convertView
					.findViewById(R.id.titleTextView);
			holder.arrowIcon = (ImageView) convertView
					.findViewById(R.id.After_icon);
			holder.downIcon = (ImageView) convertView
					.findViewById(R.id.down_icon);
			convertView.setTag(holder);
		}
		// Expanded groups show the down icon, collapsed ones the arrow. Both are
		// set on every bind because views are reused.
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
