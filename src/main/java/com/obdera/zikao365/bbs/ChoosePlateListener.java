/*
 * Opens the board-selection screen when clicked, launching it for a result so that PostActivity
 * receives that screen's answer in its result callback.
 */
package com.obdera.zikao365.bbs;

import android.content.Intent;
import android.view.View;

/**
 * 选择版块监听器
 * 
 */
final class ChoosePlateListener implements View.OnClickListener {
	final PostActivity activity;

	ChoosePlateListener(PostActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		Intent intent = new Intent(activity, ChoiesPlateAct.class);
		// Request code 9 identifies this launch when the result comes back to the activity.
		activity.startActivityForResult(intent,
				9);
	}

}
