/*
 * Posts a reply to the current topic from a worker thread and reports to the article screen's
 * handler with a message of type 1. The request carries the session and user ids, the topic id,
 * the reply text and a signed timestamp. On success, arg1 is 200 and obj is the response data; on
 * failure, arg1 is -1 and obj is null.
 */
package com.obdera.zikao365.bbs;

import android.os.Message;

import com.obdera.crypto.DigestUtil;
import com.obdera.zikao365.bbs.cache.ApiParams;
import com.obdera.zikao365.bbs.api.ForumApi;
import com.obdera.zikao365.bbs.network.ResponseInfo;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

final class PostReplyRunnable implements Runnable {
    private final String content;
    final ArticleAct activity;

    PostReplyRunnable(ArticleAct articleact, String content) {
        activity = articleact;
        this.content = content;
    }

    @Override
    public final void run() {
        int status = 200;
        Map params = new HashMap();
        String time = ApiParams.formatTime(new Date());
        // The key is the MD5 of the salt followed by the same time string sent as applytime, so
        // both must come from this single formatTime call.
        String key = DigestUtil.md5((new StringBuilder(String.valueOf(ApiParams.getKeySalt()))).append(time).toString());
        params.put("SID", activity.app.getSid());
        params.put("act", "createpost");
        params.put("uid", activity.app.getUid());
        params.put("topicid", String.valueOf(activity.topicId));
        params.put("content", content);
        // ssouid is the user name with a fixed suffix appended; String.valueOf turns a null name
        // into "null" rather than throwing.
        params.put("ssouid", new StringBuilder(String.valueOf(activity.app.getUserName())).append(ApiParams.getSsoSuffix()).toString());
        params.put("key", key);
        params.put("applytime", time);
        params.put("siteid", String.valueOf(73));
        ResponseInfo responseinfo = ForumApi.getInstance().replyTopic(params);
        Message message = new Message();
        // A null response and any type other than 200 are both treated as failure.
        if (responseinfo == null
                || responseinfo.getType() != 200) {
            message.obj=null;
            status = -1;
        } else {
            message.obj = responseinfo.getData();
        }
        message.arg1 = status;
        message.what = 1;
        activity.handler.sendMessage(message);
    }
}
