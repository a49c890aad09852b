/*
 * Calls the forum API's updateTopic for the current topic on a worker thread and posts the outcome
 * to the article screen's handler as a type-2 message. It signs the request the same way
 * PostReplyRunnable does but sends no act or content. On success, obj is the whole ResponseInfo
 * rather than just its data, and arg1 is 200; otherwise obj is null and arg1 is -1.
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

final class UpdateTopicRunnable implements Runnable {
    final ArticleAct activity;

    UpdateTopicRunnable(ArticleAct articleact) {
        activity = articleact;
    }

    @Override
    public final void run() {
        int status = 200;
        Map params = new HashMap();
        String time = ApiParams.formatTime(new Date());
        // The key is the MD5 of the salt followed by the same time string sent as applytime.
        String key = DigestUtil.md5((new StringBuilder(String.valueOf(ApiParams.getKeySalt()))).append(time).toString());
        params.put("SID", activity.app.getSid());
        params.put("uid", activity.app.getUid());
        params.put("topicid", String.valueOf(activity.topicId));
        params.put("key", key);
        params.put("applytime", time);
        params.put("siteid", String.valueOf(73));
        ResponseInfo response = ForumApi.getInstance().updateTopic(params);
        Message message = new Message();
        // Success requires both a non-null response and a type of exactly 200.
        if (response != null && response.getType() == 200) {
            message.obj = response;
        } else {
            message.obj = null;
            status = -1;
        }
        message.arg1 = status;
        message.what = 2;
        activity.handler.sendMessage(message);
    }

}
