/*
 * Does no work of its own: it only sends message 5 to the handler from a background thread,
 * leaving the upload to the handler.
 */
package com.obdera.zikao365.bbs.task;

import android.os.AsyncTask;
import android.os.Handler;

/**
 * 申请上传图片：向handler发送 what 5，由它开始上传
 */
public final class UploadPhotoTask extends AsyncTask {

	private final Handler handler;

	public UploadPhotoTask(Handler handler) {
		this.handler = handler;
	}

	@Override
	protected Object doInBackground(Object... params) {
		// No time is passed in obj, so the handler stamps the current time.
		handler.sendEmptyMessage(5);
		return null;
	}
}
