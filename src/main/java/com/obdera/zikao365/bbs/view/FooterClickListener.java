/*
 * Forwards each click to startLoadMore on the XListView it holds.
 */
package com.obdera.zikao365.bbs.view;

import android.view.View;

/**
 * A tap on the footer starts loading more, as pulling it up does.
 */
final class FooterClickListener implements View.OnClickListener {
	final XListView listView;

	FooterClickListener(XListView listView) {
		this.listView = listView;
	}

	@Override
	public final void onClick(View v) {
		listView.startLoadMore();
	}
}
