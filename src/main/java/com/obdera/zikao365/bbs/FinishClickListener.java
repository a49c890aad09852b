/*
 * Closes ChoiesPlateAct on click without calling setResult, so no plate is returned.
 */
package com.obdera.zikao365.bbs;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {
	final ChoiesPlateAct activity;

	FinishClickListener(ChoiesPlateAct activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		activity.finish();
	}
}
