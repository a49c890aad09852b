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

    PostReplyRunnable(ArticleAct articleact, String s) {
        activity = articleact;
        content = s;
    }

    @Override
    public final void run() {
        int i = 200;
        Map map = new HashMap();
        String s = ApiParams.formatTime(new Date());
        String s1 = DigestUtil.md5((new StringBuilder(String.valueOf(ApiParams.getKeySalt()))).append(s).toString());
        map.put("SID", activity.app.getSid());
        map.put("act", "createpost");
        map.put("uid", activity.app.getUid());
        map.put("topicid", String.valueOf(activity.topicId));
        map.put("content", content);
        map.put("ssouid", new StringBuilder(String.valueOf(activity.app.getUserName())).append(ApiParams.getSsoSuffix()).toString());
        map.put("key", s1);
        map.put("applytime", s);
        map.put("siteid", String.valueOf(73));
        ResponseInfo responseinfo = ForumApi.getInstance().replyTopic(map);
        Message message = new Message();
        if (responseinfo == null
                || responseinfo.getType() != 200) {
            message.obj=null;
            i = -1;
        } else {
            message.obj = responseinfo.getData();
        }
        message.arg1 = i;
        message.what = 1;
        activity.handler.sendMessage(message);
    }
}
