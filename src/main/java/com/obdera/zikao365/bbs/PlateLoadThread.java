/*
 * Thread that reads the cached board tree from BbsDatabase and posts it to the activity's handler
 * as message 50. A null or empty map sends no message.
 */
package com.obdera.zikao365.bbs;

import android.os.Message;

import com.obdera.zikao365.bbs.database.BbsDatabase;

import java.util.ArrayList;
import java.util.HashMap;

final class PlateLoadThread extends Thread {

	final PlateActivity activity;

	PlateLoadThread(final PlateActivity activity) {
		super();
		this.activity = activity;
	}

	/**
	 * 线程子函数代码
	 */
	@Override
	public final void run() {
		// 获取缓存在本地数据库中的数据
		HashMap<String, ArrayList> map = BbsDatabase.getBoardTree();
		if (map != null && map.size() > 0) {
			Message msg = Message.obtain();
			msg.what = 50;
			msg.obj = map;
			activity.handler.sendMessage(msg);
		}
	}
}
