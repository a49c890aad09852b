/*
 * Backs a two-level checkbox list of FlaggedSection groups and their EnabledPagination children.
 * The two lists are parallel: children.get(i) holds the forums of groups.get(i). Check box clicks
 * reach setGroupChecked and setChildChecked through the two listener classes. Those methods change
 * the flags on the objects in the lists passed in, then redraw the list. getCheckedIds later reads
 * the flags, updates the member rows for the current user in BbsDatabase, and returns the enabled
 * child ids.
 */
package com.obdera.zikao365.bbs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.obdera.zikao365.bbs.ModelApplication;
import com.obdera.zikao365.bbs.R;
import com.obdera.zikao365.bbs.database.BbsDatabase;
import com.obdera.zikao365.bbs.entity.EnabledPagination;
import com.obdera.zikao365.bbs.entity.FlaggedSection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class ForumExpandableAdapter extends BaseExpandableListAdapter {

	private Context context;
	private String userId;
	private ArrayList groups;
	private ArrayList children;
	/**
	 * Maps a group position to a Boolean. initSelection sets every group to true, and both setters
	 * unbox it with booleanValue(), so each position from 0 to groups.size()-1 needs an entry.
	 */
	private HashMap groupSelected;
	private AttentionChildHolder holder;

	public ForumExpandableAdapter(Context context, ArrayList group, ArrayList childList) {
		this.groupSelected = new HashMap();
		this.context = context;
		this.groups = group;
		this.children = childList;
		// The application object must be a ModelApplication or this cast throws; the uid read here
		// is used for every database call.
		this.userId = ((ModelApplication) context.getApplicationContext()).getUid();
		initSelection(group.size());
	}

	private void initSelection(int len) {
		for (int i = 0; i < len; i++) {
			groupSelected.put(i, true);
		}
	}

	/**
	 * Writes to the database as well as returning ids. First each section flag is mirrored into
	 * member-board rows, then each child's enabled state into member-forum rows. Inserts happen
	 * only when the is-member check reports the row absent, and deletes only when it reports it
	 * present.
	 */
	public final String getCheckedIds() {
		FlaggedSection section = null;
		for (Iterator iterator = groups.iterator(); iterator.hasNext();) {
			section = (FlaggedSection) iterator.next();
			if (section.isFlag() && !BbsDatabase.isMemberBoard(section.getId(), userId)){
					BbsDatabase.insertMemberBoard(section.getId(), userId);
			}else
				if (!section.isFlag() && BbsDatabase.isMemberBoard(section.getId(), userId)){
					BbsDatabase.deleteMemberBoard(section.getId(), userId);
			}
		}
		// Each enabled child adds its getTotal() value followed by a comma.
		StringBuffer buffer = new StringBuffer("");
		Iterator iterator1 = children.iterator();
		EnabledPagination forum ;
		while (iterator1.hasNext()) {
			ArrayList list = (ArrayList) iterator1.next();
			for (Iterator iterator2 = list.iterator(); iterator2.hasNext();) {
				forum = (EnabledPagination) iterator2.next();
				if (forum.isEnabled()) {
					buffer.append(forum.getTotal()).append(",");
					if (!BbsDatabase.isMemberForum(forum.getTotal(), userId)) {
						// Adding a forum also stores getPageSize(); the membership check and
						// delete use only getTotal() and the user id.
						BbsDatabase.addMemberForum(forum.getPageSize(), forum.getTotal(), userId);
					}
				} else if (BbsDatabase.isMemberForum(forum.getTotal(), userId)) {
					BbsDatabase.deleteMemberForum(forum.getTotal(), userId);
				}
			}
		}
		// The trailing comma is cut off: enabled ids 3 and 7 build "3,7," and return "3,7". When
		// no child is enabled the buffer stays empty and "" is returned.
		String result = buffer.toString();
		if (!result.equals("")) {
			result = result.substring(0, result.lastIndexOf(","));
		}
		return result;
	}

	/**
	 * Stores the child's state. If the group was still marked selected, it also clears that mark
	 * and the group flag, so the group check box redraws unchecked. Example: a group with children
	 * A and B both enabled; unchecking A leaves B enabled and shows the group unchecked.
	 */
	public final void setChildChecked(int groupPosition, int childPosition, boolean isChecked) {
		((EnabledPagination) ((List) children.get(groupPosition)).get(childPosition)).setEnabled(isChecked);
		if (((Boolean) groupSelected.get(groupPosition)).booleanValue()){
			groupSelected.put(groupPosition, false);
			((FlaggedSection) groups.get(groupPosition)).setFlag(false);
		}
		notifyDataSetChanged();
	}

	/**
	 * Checking a group enables every child and marks the group selected. Unchecking clears the
	 * children only while the group is still marked selected, and this method never sets that mark
	 * back to false.
	 */
	public final void setGroupChecked(int groupPosition, boolean isChecked) {
		((FlaggedSection) groups.get(groupPosition)).setFlag(isChecked);
		if (isChecked || ((Boolean) groupSelected.get(groupPosition)).booleanValue()) {
			EnabledPagination enabled;
			// The loop's update clause calls setEnabled after each next(), so every child of the
			// group receives isChecked.
			for (Iterator iterator = ((List) children.get(groupPosition)).iterator(); iterator.hasNext(); enabled.setEnabled(isChecked))
				enabled = (EnabledPagination) iterator.next();

			if (isChecked){
				groupSelected.put(groupPosition, true);
			}
		}
		notifyDataSetChanged();
	}

	public final Object getChild(int groupPosition, int childPosition) {
		// Returns null when no children list was given.
		return children != null ? ((ArrayList) children.get(groupPosition)).get(childPosition) : null;
	}

	public final long getChildId(int groupPosition, int childPosition) {
		// Uses the child's getTotal() value as its id, the same value getCheckedIds collects.
		return ((EnabledPagination) ((ArrayList) children.get(groupPosition)).get(childPosition)).getTotal();
	}

	/**
	 * Inflates a new row and a new holder on every call and ignores convertView. Because of this,
	 * no listener from an earlier binding is left on the check box.
	 */
	public final View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		holder = new AttentionChildHolder(this);
		convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.setting_attention_child, null);
		holder.title = (TextView) convertView.findViewById(R.id.childTitleTextView);
		holder.checkBox = (CheckBox) convertView.findViewById(R.id.childCheck);
		EnabledPagination forum = (EnabledPagination) ((ArrayList) children.get(groupPosition)).get(childPosition);
		holder.title.setText(forum.getCursor());
		// The check state is set before the listener is attached, so binding a row never calls
		// setChildChecked.
		holder.checkBox.setChecked(forum.isEnabled());
		holder.checkBox.setOnCheckedChangeListener(new AttentionChildListener(this, groupPosition, childPosition));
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
		// Group ids come from the section's getId(), matching hasStableIds returning true.
		return ((FlaggedSection) groups.get(groupPosition)).getId();
	}

	@Override
	public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		FlaggedSection section = (FlaggedSection) groups.get(groupPosition);
		convertView = LayoutInflater.from(context).inflate(R.layout.setting_attention_group, null);
		TextView textView = (TextView) convertView.findViewById(R.id.groupTitleTextView);
		CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.groupCheck);
		textView.setText(section.getName());
		// As in getChildView, the state is set on a freshly inflated check box before its listener
		// exists, so redrawing never feeds back into setGroupChecked.
		checkBox.setChecked((section.isFlag()));
		checkBox.setOnCheckedChangeListener(new AttentionGroupListener(this, groupPosition));
		return convertView;
	}

	public final boolean hasStableIds() {
		return true;
	}

	public final boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
