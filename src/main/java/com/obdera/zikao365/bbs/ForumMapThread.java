/*
 * Loads the cached board tree map from BbsDatabase on its own thread. Only if the map is non-empty
 * does it send it to ChoiesPlateAct's handler as message 50.
 */
package com.obdera.zikao365.bbs;

import android.os.Message;

import com.obdera.zikao365.bbs.database.BbsDatabase;

import java.util.HashMap;

/**
 * 获取缓存到map的板块树详情
 * 
 * 
 */
final class ForumMapThread extends Thread {
	final ChoiesPlateAct activity;

	ForumMapThread(ChoiesPlateAct activity) {
		this.activity = activity;
	}

	public final void run() {
		HashMap map = BbsDatabase.getBoardTreeInfo();
		if (map != null && map.size() > 0) {
			Message message = Message.obtain();
			message.what = 50;
			message.obj = map;
			activity.handler.sendMessage(message);
		}
	}
}
