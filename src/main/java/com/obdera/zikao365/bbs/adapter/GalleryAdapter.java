/*
 * Supplies full-width image rows for a list of TopicItem entries. Each row shows the image whose
 * URL comes from getExtra(). Rows are reused through a GalleryHolder stored in the view's tag. The
 * image width is the display width, read once when the adapter is built.
 */
package com.obdera.zikao365.bbs.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obdera.zikao365.bbs.R;
import com.obdera.zikao365.bbs.TopicAct1;
import com.obdera.zikao365.bbs.cache.ImageCache;
import com.obdera.zikao365.bbs.entity.TopicItem;

import java.util.ArrayList;

public final class GalleryAdapter extends BaseAdapter {

	int itemWidth;
	private Context context;
	int selectedPosition;
	private GalleryHolder holder;
	private ArrayList items;
	private int layoutId;

	public GalleryAdapter(Context context, ArrayList topicList) {
		this.context = context;
		this.layoutId = R.layout.galleryitem;
		this.items = topicList;
		// Starts at -1 and is passed as it is to ImageCache.loadImage on every bind.
		this.selectedPosition = -1;
		// The context must be a TopicAct1 or this cast throws; the width is not re-read later.
		this.itemWidth = ((TopicAct1) context).getWindowManager().getDefaultDisplay().getWidth();
	}

	public final int getCount() {
		return items.size();
	}

	public final Object getItem(int position) {
		return items.get(position);
	}

	/**
	 * Row ids are the topic ids rather than positions.
	 */
	public final long getItemId(int position) {
		return ((TopicItem) items.get(position)).getTopicId();
	}


	public final View getView(int position, View convertView, ViewGroup parent) {
		TopicItem item = (TopicItem) getItem(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(layoutId, null);
			holder = new GalleryHolder(this);
			holder.image = (ImageView) convertView.findViewById(R.id.galleryImgView);
			// Layout params are set only when a row is first inflated; recycled rows keep the
			// width they were given.
			holder.image.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
			convertView.setTag(holder);
		} else {
			holder = (GalleryHolder) convertView.getTag();
		}
		Log.e("imageurlatc", "url=" + item.getExtra());
		// Loading is handed to ImageCache with the target view from this row's holder, so a
		// recycled row gets the image for its new position.
		ImageCache.loadImage(itemWidth, item.getExtra(), holder.image, selectedPosition);
		return convertView;
	}

}
