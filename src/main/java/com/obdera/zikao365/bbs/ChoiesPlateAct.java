/*
 * Shows forum boards in a two-level expandable list for the user to pick from. onCreate starts
 * ForumMapThread, then wires the back button and the group click, group expand and child click
 * listeners; the list stays empty until showPlateList runs with both parentPlates and childPlates
 * set.
 */
package com.obdera.zikao365.bbs;

import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.obdera.zikao365.bbs.adapter.PlateExpandableAdapter;

import java.util.ArrayList;
import java.util.Map;

/**
 * 论坛板块选择页面
 */
public class ChoiesPlateAct extends BaseAct {
	private TextView titleView;
	int forumId;
	String forumTitle;
	ExpandableListView plateListView;
	PlateExpandableAdapter plateAdapter;
	private Button backButton;
	ArrayList parentPlates = null;
	ArrayList childPlates = null;

	Map plateMap;

	Handler handler = new PlateHandler(this);

	/**
	 * Builds a fresh adapter on each call; if either list is still null it does nothing and the
	 * list keeps its old contents.
	 */
	static void showPlateList(ChoiesPlateAct act) {
		if (act.parentPlates != null && act.childPlates != null) {
			act.plateAdapter = new PlateExpandableAdapter(act,
					act.parentPlates, act.childPlates);
			act.plateListView.setAdapter(act.plateAdapter);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.choiesplate);
		new ForumMapThread(this).start();
		plateListView = (ExpandableListView) findViewById(R.id.Plate_exp);
		titleView = (TextView) findViewById(R.id.titleTextView);
		titleView.setText(R.string.bbs_Plate);
		backButton = (Button) findViewById(R.id.backButton);
		backButton.setOnClickListener(new FinishClickListener(this));
		plateListView.setOnChildClickListener(new ChildClickListener(this));
		plateListView.setOnGroupExpandListener(new GroupExpandListener(this));
		plateListView.setOnGroupClickListener(new GroupClickListener(this));
	}
}
