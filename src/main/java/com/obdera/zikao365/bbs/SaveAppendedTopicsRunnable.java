/*
 * Writes the topics that TopicHandler appended in its type-0 case to the local database on a
 * worker thread; it is queued only for non-empty lists that arrived with status 200.
 */
package com.obdera.zikao365.bbs;

import com.obdera.zikao365.bbs.database.BbsDatabase;

import java.util.ArrayList;

final class SaveAppendedTopicsRunnable implements Runnable {
    private final ArrayList list;
    final TopicHandler handler;

    SaveAppendedTopicsRunnable(TopicHandler topichandler, ArrayList arraylist) {
        handler = topichandler;
        list = arraylist;
    }

    @Override
    public final void run() {
        BbsDatabase.saveTopics(list);
    }

}
