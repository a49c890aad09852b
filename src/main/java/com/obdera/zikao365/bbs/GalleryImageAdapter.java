/*
 * Adapts TopicAct1.imageIds to image views, with both the item and the id equal to the position
 * itself.
 */
package com.obdera.zikao365.bbs;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * Page dots under the picture carousel, one per hot topic, from TopicAct1.imageIds.
 */
final class GalleryImageAdapter extends BaseAdapter {

	final TopicAct1 activity;

	GalleryImageAdapter(TopicAct1 activity) {
		this.activity = activity;
	}

	public final int getCount() {
		return activity.imageIds.length;
	}

	public final Object getItem(int position) {
		return position;
	}

	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		// A new ImageView is made on every call and convertView is never reused, so each row costs
		// a fresh view.
		ImageView imageView = new ImageView(activity);
		imageView.setImageResource(activity.imageIds[position]);
		return imageView;
	}

}
