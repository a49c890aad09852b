/*
 * Keeps a reference to the given topic list and saves it through BbsDatabase.saveTopics on
 * whatever executor runs it.
 */
package com.obdera.zikao365.bbs;

import com.obdera.zikao365.bbs.database.BbsDatabase;

import java.util.ArrayList;

final class SaveAttentionTopicsRunnable implements Runnable {
	private final ArrayList list;

	SaveAttentionTopicsRunnable(ArrayList list) {
		this.list = list;
	}

	@Override
	public final void run() {
		BbsDatabase.saveTopics(list);
	}

}
