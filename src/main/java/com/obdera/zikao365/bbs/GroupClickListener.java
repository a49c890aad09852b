/*
 * Handles taps on top-level plates in ChoiesPlateAct. A plate with no children is returned to the
 * caller at once, the same way a child selection is.
 */
package com.obdera.zikao365.bbs;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.obdera.zikao365.bbs.entity.FlaggedSection;

import java.util.ArrayList;

final class GroupClickListener implements ExpandableListView.OnGroupClickListener {
	final ChoiesPlateAct activity;

	GroupClickListener(ChoiesPlateAct activity) {
		this.activity = activity;
	}

	public final boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		boolean result = false;
		// Groups that have children return false, so the list expands them as usual.
		if (((ArrayList) activity.childPlates.get(groupPosition)).isEmpty()) {

			activity.forumTitle = ((FlaggedSection) activity.parentPlates.get(groupPosition))
					.getName();
			// If the title is missing from plateMap, forumId keeps its previous value and that
			// value is returned.
			if (activity.plateMap.containsKey(activity.forumTitle)) {
				// plateMap maps plate names to Integer ids, and the cast unboxes the id into
				// forumId.
				activity.forumId= (Integer) activity.plateMap.get(activity.forumTitle);
				System.out.println("一级目录的版本号id："+ activity.forumId);
			}
			Intent intent = new Intent();
			intent.putExtra("forum_id", activity.forumId);
			intent.putExtra("forumtitle", activity.forumTitle);
			activity.setResult(Activity.RESULT_OK, intent);
			activity.finish();
			result = true;
			
		}
		return result;
	}
}
