/*
 * Background task that calls the topic screen's loadTopics with mode 1; LoadMoreTopicsRunnable
 * uses mode 2 for the same method.
 */
package com.obdera.zikao365.bbs;

final class RefreshTopicsRunnable implements Runnable {
    final TopicAct activity;

    RefreshTopicsRunnable(TopicAct topicact) {
        activity = topicact;
    }

    @Override
    public final void run() {
        activity.loadTopics(1);
    }
}
