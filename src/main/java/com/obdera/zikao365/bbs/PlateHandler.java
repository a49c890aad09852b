/*
 * Receives the board tree for ChoiesPlateAct on its looper thread, fills parentPlates, childPlates
 * and a fresh plateMap, and then shows the list. A what-50 message must carry this map in obj, or
 * the cast and lookups fail.
 */
package com.obdera.zikao365.bbs;

import android.os.Handler;
import android.os.Message;

import com.obdera.zikao365.bbs.entity.Pagination;

import java.util.ArrayList;
import java.util.HashMap;

final class PlateHandler extends Handler {

	final ChoiesPlateAct activity;

	PlateHandler(final ChoiesPlateAct activity) {
		super();
		this.activity = activity;
	}

	/**
	 * 处理消息入口函数
	 * 
	 * @param msg
	 *            消息对象
	 */
	@SuppressWarnings("unchecked")
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		// ForumMapThread 送来的版块树
		case 50:
			// "parent" groups and "child" lists, in matching order.
			HashMap map = (HashMap) msg.obj;
			activity.parentPlates = (ArrayList) map.get("parent");
			activity.childPlates = (ArrayList) map.get("child");
			// 只有一个子版块的父版块，记录其标题与ID并清空子列表
			activity.plateMap = new HashMap();
			// A child list holding exactly one board is emptied and its entry moves to plateMap.
			// For example, a lone board with cursor X and total 12 leaves an empty list and adds X
			// mapped to 12.
			for (Object child : activity.childPlates) {
				ArrayList childItem = (ArrayList) child;
				if (childItem.size() == 1) {
					Pagination item = (Pagination) childItem.get(0);
					activity.plateMap.put(item.getCursor(), item.getTotal());
					childItem.clear();
				}
			}
			ChoiesPlateAct.showPlateList(activity);
			break;
		default:
			break;
		}
	}
}
