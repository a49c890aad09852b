/*
 * Background task that calls the topic screen's loadTopics with mode 2; RefreshTopicsRunnable uses
 * mode 1.
 */
package com.obdera.zikao365.bbs;

final class LoadMoreTopicsRunnable implements Runnable {
    final TopicAct activity;

    LoadMoreTopicsRunnable(TopicAct topicact) {
        activity = topicact;
    }

    @Override
    public final void run() {
        activity.loadTopics(2);
    }
}
