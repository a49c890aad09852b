/*
 * Fetches the carousel topics off the UI thread and always answers with one message, falling back
 * to the database when the request fails.
 */
package com.obdera.zikao365.bbs.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.obdera.zikao365.bbs.api.ForumApi;
import com.obdera.zikao365.bbs.database.BbsDatabase;
import com.obdera.zikao365.bbs.network.ResponseInfo;

import java.net.HttpURLConnection;
import java.util.Map;

/**
 * 加载热帖页顶部图片轮播的主题（from=img），结果以 what 3 发给handler：arg1 为 200 时是服务器数据，
 * -1 时是本地缓存的置顶主题
 */
public final class TopicsLoadTask extends AsyncTask {

	private final Handler handler;

	public TopicsLoadTask(Handler handler) {
		this.handler = handler;
	}

	@Override
	protected Object doInBackground(Object... params) {
		// -2 is stamped on every item and saved as its hottag, which getTopTopics reads back.
		ResponseInfo info = ForumApi.getInstance().getTopics((Map) params[0], -2);
		Message msg = new Message();
		msg.what = 3;
		// Only an HTTP 200 response counts; a null response or any other type takes the cache.
		if (info != null && info.getType() == HttpURLConnection.HTTP_OK) {
			msg.obj = info.getData();
			msg.arg1 = 200;
		} else {
			msg.obj = BbsDatabase.getTopTopics();
			msg.arg1 = -1;
		}
		// Sent from the background thread; the handler delivers it on its own looper, and
		// onPostExecute gets null.
		handler.sendMessage(msg);
		return null;
	}
}
