/*
 * Callbacks for page-turning swipes and for taps on the post view.
 */
package com.obdera.zikao365.bbs.view;

public interface OnTurnPageListener {
	void onPrevPage();

	void onNextPage();

	void onDoubleTap();

	void onSingleTap();
}
