/*
 * Caches the title and icon views of a PlateAdapter row; child rows fill only titleView and leave
 * both icons null.
 */
package com.obdera.zikao365.bbs.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public final class ForumHolder {

	final PlateAdapter owner;
	public ImageView arrowIcon;
	public ImageView downIcon;
	public TextView titleView;

	public ForumHolder(PlateAdapter adapter) {
		this.owner = adapter;
	}

}
