/*
 * Posts feedback fields to the feedback servlet off the main thread while an indeterminate
 * progress dialog is shown. It then closes the dialog and shows a toast saying whether the post
 * succeeded. The caller passes one HashMap as the first execute argument, and only params[0] is
 * sent.
 */
package com.obdera.analysis;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import java.util.HashMap;

/**
 * 意见反馈的任务，会弹出提示栏
 */
public final class FeedbackTask extends AsyncTask {

	private Context context;
	private ProgressDialog progressDialog;

	public FeedbackTask(Context context) {
		this.context = context;
	}

	/**
	 * Any exception, including a missing params[0], becomes false, so onPostExecute always gets a
	 * Boolean to unbox.
	 */
	private static Boolean postFeedback(HashMap<String, String>... params) {
		boolean bresult = false;
		try {
			bresult = DeviceInfo.postRequest("http://analytics.example/Analysis/FeedBackServlet",
					params[0], "UTF-8");
		} catch (Exception e) {
			bresult = false;
		}

		return bresult;
	}

	@Override
	protected Object doInBackground(Object... params) {
		return postFeedback((HashMap<String, String>[]) params);

	}

	@Override
	protected void onPostExecute(Object result) {
		boolean success = (Boolean) result;
		// The dialog exists only when a context was given, and it may already be gone because the
		// user can cancel it.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.cancel();
			progressDialog = null;
		}
		if (success == true) {
			Toast.makeText(context, "提交成功", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(context, "提交失败", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (context != null) {
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage("正在提交，请稍候...");
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(true);
			progressDialog.show();
		}
	}
}
