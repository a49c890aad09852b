/*
 * Confirms the clear-cache dialog by showing a progress dialog on the settings activity and then
 * handing the clearing to a ClearCacheTask on the shared executor. The dialog is stored on the
 * activity so that ClearCacheHandler can dismiss it when the task reports back.
 */
package com.obdera.zikao365.bbs;

import android.content.DialogInterface;

import com.obdera.ui.ProgressDialogs;
import com.obdera.zikao365.bbs.cache.ExecutorHolder;

final class ClearCacheDialogListener implements DialogInterface.OnClickListener {
	final SettingActivity activity;

	ClearCacheDialogListener(SettingActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		// The field is set before the task is queued, so the dialog already exists when the
		// handler looks for it.
		activity.progressDialog = ProgressDialogs.createProgressDialog(activity, "正在清理，请稍候");
		activity.progressDialog.show();
		ExecutorHolder.executor.execute(new ClearCacheTask(this));
	}
}
