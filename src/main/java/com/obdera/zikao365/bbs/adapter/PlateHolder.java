/*
 * Caches PlateExpandableAdapter row views; child rows set titleView and arrowIcon and leave
 * downIcon null.
 */
package com.obdera.zikao365.bbs.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public final class PlateHolder {

	final PlateExpandableAdapter owner;
	public ImageView arrowIcon;
	public ImageView downIcon;
	public TextView titleView;

	public PlateHolder(PlateExpandableAdapter adapter) {
		this.owner = adapter;
	}

}
