/*
 * Applies topic-list results on the TopicAct screen's main thread, with one case per message type.
 * Type 0 appends topics, type 1 replaces the whole list and type 2 appends a further batch. Each
 * case with data updates the shown list and queues a database save when arg1 is 200. Types 0 and 1
 * also show or hide the list footer by comparing the list size with totalCount.
 */
package com.obdera.zikao365.bbs;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.obdera.zikao365.bbs.cache.ExecutorHolder;
import com.obdera.zikao365.bbs.preferences.AppSettings;

import java.util.ArrayList;

final class TopicHandler extends Handler {
    final TopicAct activity;

    TopicHandler(TopicAct topicact) {
        activity = topicact;
    }

    @Override
    public final void handleMessage(Message message) {
        ArrayList topics;
        switch (message.what) {
            default:
                return;

            case 0:
                // The loading bar is hidden before the payload is checked, whatever it holds.
                if (activity.loadingBar.getVisibility() != View.GONE)
                    activity.loadingBar.setVisibility(View.GONE);
                topics = (ArrayList) message.obj;
                if (topics != null && topics.size() > 0) {
                    activity.topicList.addAll(topics);
                    TopicAct.showTopicList(activity);
                    if (message.arg1 == 200)
                        ExecutorHolder.executor.execute(new SaveAppendedTopicsRunnable(this, topics));
                    else
                        Toast.makeText(activity, R.string.bbs_net_error, Toast.LENGTH_SHORT).show();
                    // The footer stays only while fewer topics are held than totalCount; e.g. 40
                    // of 40 hides it, and 20 of 40 shows it.
                    if (activity.topicList.size() >= activity.totalCount)
                        activity.listView.hideFooter();
                    else
                        activity.listView.showFooter();
                    return;
                }

                Toast.makeText(activity, R.string.bbs_data_null, Toast.LENGTH_SHORT).show();
                return;

            case 1:
                // The refresh time is recorded whatever the outcome, before the status is checked.
                AppSettings.getInstance();
                AppSettings.updateTopicTime();
                topics = (ArrayList) message.obj;
                // A non-200 refresh keeps the old list and only shows a toast; only a 200 result
                // with data replaces it.
                if (message.arg1 == 200) {
                    if (topics != null && topics.size() > 0) {
                        // Clearing first means the refreshed page replaces the old entries instead
                        // of being added after them.
                        activity.topicList.clear();
                        activity.topicList.addAll(topics);
                        TopicAct.showTopicList(activity);
                        ExecutorHolder.executor.execute(new SaveRefreshedTopicsRunnable(this, topics));
                        if (activity.topicList.size() >= activity.totalCount)
                            activity.listView.hideFooter();
                        else
                            activity.listView.showFooter();
                    } else {
                        Toast.makeText(activity, R.string.bbs_data_null, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(activity, "刷新失败，请检查网络", Toast.LENGTH_SHORT).show();
                }
                // Loading is stopped in every refresh outcome, including failures and empty
                // results.
                TopicAct.stopListLoading(activity);
                return;

            case 2:
                // The loading flag is reset first, whatever the payload turns out to be.
                TopicAct.resetLoadingFlag(activity);
                topics = (ArrayList) message.obj;
                if (topics != null && topics.size() > 0) {
                    activity.topicList.addAll(topics);
                    TopicAct.showTopicList(activity);
                    if (message.arg1 == 200)
                        ExecutorHolder.executor.execute(new SaveOlderTopicsRunnable(this, topics));
                    else
                        Toast.makeText(activity, R.string.bbs_net_error, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, R.string.bbs_data_null, Toast.LENGTH_SHORT).show();
                }
                // As with a refresh, loading is stopped whether or not any topics arrived.
                TopicAct.stopListLoading(activity);
                return;
        }
    }

}
