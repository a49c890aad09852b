/*
 * Stores a new reply count for the current topic in the local database on a worker thread, using
 * the topicId the article screen holds when run executes.
 */
package com.obdera.zikao365.bbs;

import com.obdera.zikao365.bbs.database.BbsDatabase;

final class UpdateRepliesRunnable implements Runnable {
    private final int count;
    final ArticleAct activity;

    UpdateRepliesRunnable(ArticleAct articleact, int count) {
        activity = articleact;
        this.count = count;
    }

    @Override
    public final void run() {
        BbsDatabase.updateReplies(activity.topicId, count);
    }
}
