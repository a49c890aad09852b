/*
 * One-shot layout listener writing XListView's package-private headerHeight field.
 */
package com.obdera.zikao365.bbs.view;

import android.view.ViewTreeObserver;

/**
 * Takes the header's full height once it has been laid out, then stops listening. Pull-refresh
 * compares the pulled height against it.
 */
final class HeaderLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final XListView listView;

	HeaderLayoutListener(XListView listView) {
		this.listView = listView;
	}

	/**
	 * The older removal method name is used, hence the deprecation suppression.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public final void onGlobalLayout() {
		// Read after layout, when the header content has its real size rather than 0.
		listView.headerHeight = listView.headerContent.getHeight();
		listView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
	}
}
