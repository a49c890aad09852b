/*
 * Closes CroplmageAct when clicked, without setting a result or saving the crop.
 */
package com.obdera.zikao365.bbs;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {
	final CroplmageAct activity;

	CancelClickListener(CroplmageAct activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		activity.finish();
	}
}
