/*
 * Opens ArticleAct for a tapped topic. It passes AttentionAct's full topics list as the data
 * extra, together with the topic's index in that list.
 */
package com.obdera.zikao365.bbs;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

final class AttentionItemClickListener implements AdapterView.OnItemClickListener {
	final AttentionAct activity;

	AttentionItemClickListener(AttentionAct activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(activity, ArticleAct.class);
		intent.putExtra("data", activity.topics);
		// The XListView header is row 0, so row position 1 is topics index 0.
		intent.putExtra("position", position - 1);
		activity.startActivity(intent);
	}

}
