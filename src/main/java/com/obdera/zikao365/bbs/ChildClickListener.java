/*
 * Returns the tapped child plate to the caller of ChoiesPlateAct and closes the screen.
 */
package com.obdera.zikao365.bbs;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.obdera.zikao365.bbs.entity.EnabledPagination;

import java.util.ArrayList;

final class ChildClickListener implements ExpandableListView.OnChildClickListener {
	final ChoiesPlateAct activity;

	ChildClickListener(ChoiesPlateAct activity) {
		this.activity = activity;
	}

	public final boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		
		EnabledPagination forum = (EnabledPagination) ((ArrayList) activity.childPlates.get(groupPosition)).get(
				childPosition);
		// getTotal supplies the id and getCursor the title; both are kept on the activity before
		// being sent as forum_id and forumtitle.
		activity.forumId = forum.getTotal();
		activity.forumTitle = forum.getCursor();
		
		Intent intent = new Intent();
		intent.putExtra("forum_id", activity.forumId);
		intent.putExtra("forumtitle",activity.forumTitle );
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
		
		// True marks the click as handled.
		return true;
	}
}
