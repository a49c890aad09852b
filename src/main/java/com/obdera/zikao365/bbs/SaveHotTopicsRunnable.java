/*
 * Saves TopicAct1Handler's hot-topic list to the local database on a worker thread; it is queued
 * only when that list is non-empty and came with status 200.
 */
package com.obdera.zikao365.bbs;

import com.obdera.zikao365.bbs.database.BbsDatabase;

import java.util.ArrayList;

final class SaveHotTopicsRunnable implements Runnable {
    private final ArrayList list;
    final TopicAct1Handler handler;

    SaveHotTopicsRunnable(TopicAct1Handler topicact1handler, ArrayList arraylist) {
        handler = topicact1handler;
        list = arraylist;
    }

    @Override
    public final void run() {
        BbsDatabase.saveTopics(list);
    }

}
