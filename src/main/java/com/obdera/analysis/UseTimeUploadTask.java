/*
 * Posts the HashMap given as the first execute argument to the use-time servlet in the background;
 * the Boolean result is not acted on, since onPostExecute does nothing.
 */
package com.obdera.analysis;

import android.os.AsyncTask;

import java.util.HashMap;

/**
 * 上传使用时间的task
 */
public final class UseTimeUploadTask extends AsyncTask {

	/**
	 * Any exception, including no argument at all, yields false.
	 */
	private static Boolean postUseTime(HashMap<String, String>... params) {
		boolean bresult = false;
		try {
			bresult = DeviceInfo.postRequest("http://analytics.example/Analysis/UploadUseTimeServlet",
					params[0], "UTF-8");
		} catch (Exception e) {
			bresult = false;
		}

		return bresult;
	}

	@Override
	protected Object doInBackground(Object... params) {
		return postUseTime((HashMap<String, String>[]) params);

	}

	@Override
	protected void onPostExecute(Object result) {
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
}
