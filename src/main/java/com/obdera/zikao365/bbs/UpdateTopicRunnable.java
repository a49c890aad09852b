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
        int i = 200;
        Map map = new HashMap();
        String s = ApiParams.formatTime(new Date());
        String s1 = DigestUtil.md5((new StringBuilder(String.valueOf(ApiParams.getKeySalt()))).append(s).toString());
        map.put("SID", activity.app.getSid());
        map.put("uid", activity.app.getUid());
        map.put("topicid", String.valueOf(activity.topicId));
        map.put("key", s1);
        map.put("applytime", s);
        map.put("siteid", String.valueOf(73));
        ResponseInfo response = ForumApi.getInstance().updateTopic(map);
        Message message = new Message();
        if (response != null && response.getType() == 200) {
            message.obj = response;
        } else {
            message.obj = null;
            i = -1;
        }
        message.arg1 = i;
        message.what = 2;
        activity.handler.sendMessage(message);
    }

}
