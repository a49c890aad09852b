/*
 * Submits a reply to a topic on a background thread and reports the outcome to ReplyAct's handler
 * as message 3. It builds a signed parameter map from the app session and the topic id, then calls
 * ForumApi.replyTopic. On HTTP 200 it forwards the response data in msg.obj; any other outcome
 * sends a null obj with arg1 set to -1.
 */
package com.obdera.zikao365.bbs;

import android.os.Message;

import com.obdera.crypto.DigestUtil;
import com.obdera.zikao365.bbs.api.ForumApi;
import com.obdera.zikao365.bbs.cache.ApiParams;
import com.obdera.zikao365.bbs.network.ResponseInfo;

import java.net.HttpURLConnection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 异步提交回复内容
 * 
 */
final class ReplyPostTask implements Runnable {
	final ReplyAct activity;
	private final String content;

	ReplyPostTask(ReplyAct activity, final String content) {

		this.activity = activity;
		this.content = content;
	}

	public final void run() {
		Map<String, String> params = new HashMap<String, String>();

		// One formatted time value is used both inside the key and as "applytime", so the two
		// always match.
		String time = ApiParams.formatDate(new Date());
		// key为前缀与申请时间拼接后的MD5
		String key = DigestUtil.md5(ApiParams.getKeyPrefix()
				+ time);

		params.put("SID", activity.app.getSid());
		params.put("act", "createpost");
		params.put("uid", activity.app.getUid());
		params.put("topicid", String.valueOf(activity.topicId));
		params.put("content", content);
		params.put("ssouid", activity.app.getUserName()
				+ ApiParams.getSsoSuffix());
		params.put("key", key);
		params.put("applytime", time);
		params.put("siteid", String.valueOf(73));
		ResponseInfo result = ForumApi.getInstance().replyTopic(params);

		// ReplyHandler case 3 checks only whether obj is null; it does not read arg1.
		Message message = new Message();
		if (result != null && result.getType() == HttpURLConnection.HTTP_OK) {
			message.obj = result.getData();
			message.arg1 = HttpURLConnection.HTTP_OK;
		} else {
			message.arg1 = -1;
			message.obj = null;
		}
		message.what = 3;
		activity.handler.sendMessage(message);
	}

}
