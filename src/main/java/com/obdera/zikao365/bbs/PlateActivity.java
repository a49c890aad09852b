/*
 * Shows forum sections as an expandable list. onCreate starts PlateLoadThread, and once groupList
 * and childList are filled, showPlateList builds the adapter from them. Child clicks, group clicks
 * and group expansion each go to a separate listener class that holds this activity.
 */
package com.obdera.zikao365.bbs;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.obdera.zikao365.bbs.adapter.PlateAdapter;
import com.obdera.zikao365.bbs.entity.Pagination;
import com.obdera.zikao365.bbs.entity.Section;

import java.util.ArrayList;
import java.util.Map;

/**
 * 板块,包含多个分组的可展开列表
 */
public class PlateActivity extends BaseAct {

	ExpandableListView plateList;
	ArrayList<Section> groupList = null;
	ArrayList<ArrayList<Pagination>> childList = null;
	Map<String, Integer> groupMap;
	PlateAdapter plateAdapter;
	private TextView titleView;

	Handler handler = new PlateDataHandler(this);

	// 数据加载完成后设置列表适配器
	static void showPlateList(PlateActivity activity) {
		// If either list is still null, nothing is set and the list stays empty instead of
		// failing.
		if (activity.groupList != null && activity.childList != null) {
			activity.plateAdapter = new PlateAdapter(activity,
					activity.groupList, activity.childList);
			activity.plateList.setAdapter(activity.plateAdapter);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plate);
		new PlateLoadThread(this).start();
		plateList = (ExpandableListView) findViewById(R.id.Plate_exp);
		titleView = (TextView) findViewById(R.id.titlebarTextView);
		titleView.setText(R.string.bbs_Plate);
		findViewById(R.id.actionButton).setVisibility(View.GONE);
		findViewById(R.id.logoImageView).setVisibility(View.VISIBLE);
		
		plateList.setOnChildClickListener(new PlateChildClickListener(this));
		plateList.setOnGroupExpandListener(new PlateGroupExpandListener(this));
		plateList.setOnGroupClickListener(new PlateGroupClickListener(this));
	}
	
	/**
	 * Returning false without calling super skips Activity's default key handling, so Back does
	 * not finish this tab's activity from here.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}
}
