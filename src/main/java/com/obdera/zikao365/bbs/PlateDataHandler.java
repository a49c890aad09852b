/*
 * Receives the board tree from PlateLoadThread as a message with what 50, whose obj is a map
 * holding "parent" and "child" lists. It stores both lists on PlateActivity, then shows the board
 * list.
 */
package com.obdera.zikao365.bbs;

import android.os.Handler;
import android.os.Message;

import com.obdera.zikao365.bbs.entity.Pagination;

import java.util.ArrayList;
import java.util.HashMap;

final class PlateDataHandler extends Handler {

	final PlateActivity activity;

	PlateDataHandler(final PlateActivity activity) {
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
		// 通讯处理消息
		case 50:
			HashMap<String, ArrayList> map = (HashMap<String, ArrayList>) msg.obj;
			activity.groupList = map.get("parent");
			activity.childList = map.get("child");
			// 只有一个子版块的父版块，记录其标题与ID并清空子列表
			activity.groupMap = new HashMap<String, Integer>();
			for (ArrayList<Pagination> childItem : activity.childList) {
				// A parent with exactly one child board is flattened: the child's cursor and total
				// go into groupMap, and its child list is emptied.
				if (childItem.size() == 1) {
					for (Pagination item : childItem) {
						activity.groupMap.put(item.getCursor(), item.getTotal());
					}
					childItem.clear();
				}
			}
			PlateActivity.showPlateList(activity);
			break;
		default:
			break;
		}
	}
}
