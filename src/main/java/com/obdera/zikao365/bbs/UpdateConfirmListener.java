/*
 * Handles the accept button of the update dialog: it cancels the dialog, shows a progress message
 * and queues DownloadRunnable on the shared executor, whose result later reaches the activity's
 * handler.
 */
package com.obdera.zikao365.bbs;

import android.content.DialogInterface;

import com.obdera.zikao365.bbs.cache.ExecutorHolder;

final class UpdateConfirmListener implements
        android.content.DialogInterface.OnClickListener {
    final SplashActivity activity;

    UpdateConfirmListener(SplashActivity splashactivity) {
        activity = splashactivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        // Progress is shown before the download is queued, so it is already up when the worker
        // starts.
        activity.showProgress("正在下载，请稍侯");
        ExecutorHolder.executor.execute(new DownloadRunnable(this));
    }
}
