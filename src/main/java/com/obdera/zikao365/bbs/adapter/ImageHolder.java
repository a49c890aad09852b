/*
 * Holds one ImageView with the FaceAdapter that created this holder.
 */
package com.obdera.zikao365.bbs.adapter;

import android.widget.ImageView;

final class ImageHolder {

	final FaceAdapter owner;
	ImageView image;

	ImageHolder(FaceAdapter adapter) {
		this.owner = adapter;
	}
	
}
