/*
 * Caches the image view of one GalleryAdapter row in its tag.
 */
package com.obdera.zikao365.bbs.adapter;

import android.widget.ImageView;

final class GalleryHolder {

	ImageView image;
	final GalleryAdapter owner;

	GalleryHolder(GalleryAdapter adapter) {
		this.owner = adapter;
	}
	
}
