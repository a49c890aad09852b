/*
 * Dialog button listener that cancels the dialog it is attached to; onClick does not use the
 * stored activity.
 */
package com.obdera.zikao365.bbs;

import android.content.DialogInterface;

/**
 * 关闭对话框
 * 
 */
final class CancelDialogListener implements DialogInterface.OnClickListener {
	final SettingActivity activity;

	CancelDialogListener(SettingActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
