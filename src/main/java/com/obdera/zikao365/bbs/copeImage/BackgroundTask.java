/*
 * Shows a non-cancelable progress dialog, runs a job on a new thread, then posts the dialog's
 * dismissal to the handler. The same dismissal is registered as an activity destroy listener, so
 * the dialog closes on job end or activity destroy, whichever comes first.
 */
package com.obdera.zikao365.bbs.copeImage;

import android.app.ProgressDialog;
import android.os.Handler;

import com.obdera.ui.ProgressDialogs;

/**
 * 显示进度框，在新线程中执行任务，结束后通过handler关闭进度框
 */
public final class BackgroundTask implements Runnable {
	private final MonitoredActivity activity;
	private final ProgressDialog dialog;
	private final Runnable job;
	private final Handler handler;
	private final Runnable dismissTask = new DismissTask();

	private BackgroundTask(MonitoredActivity activity, ProgressDialog dialog, Runnable job,
			Handler handler) {
		this.activity = activity;
		this.dialog = dialog;
		this.job = job;
		this.handler = handler;
		// The dialog is also closed when the activity goes away before the job ends.
		activity.addDestroyListener(dismissTask);
	}

	/**
	 * The job runs on a new thread, because it may wait for work it posts to handler.
	 */
	public static void execute(MonitoredActivity activity, String message, Runnable job,
			Handler handler) {
		ProgressDialog dialog = ProgressDialogs.createProgressDialog(activity, message);
		dialog.setCancelable(false);
		dialog.show();
		new Thread(new BackgroundTask(activity, dialog, job, handler)).start();
	}

	public final void run() {
		try {
			job.run();
		} finally {
			// In finally so a throwing job still closes the dialog, on the handler's thread.
			handler.post(dismissTask);
		}
	}

	/** 关闭进度框，不再监听活动销毁 */
	private final class DismissTask implements Runnable {
		public final void run() {
			activity.removeDestroyListener(this);
			// The task can run twice, once from onDestroy and once from the post, so an already
			// dismissed dialog is skipped.
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}
}
