/*
 * Serves a fixed set of eight face drawables. Each position is tied to one drawable and one face
 * code. Rows are recycled through an ImageHolder kept in each row's tag.
 */
package com.obdera.zikao365.bbs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.obdera.zikao365.bbs.R;

/**
 * Emoticon grid of the reply editors. Each row's image carries its face code as tag, and the item
 * id is the face's drawable id, which FaceItemClickListener turns into an image span.
 */
public final class FaceAdapter extends BaseAdapter {

	/**
	 * Order matters, because an array index is also the number in the face code. For example,
	 * position 3 gives face_3 and "[f3]".
	 */
	private static final int[] faceIds = { R.drawable.face_0, R.drawable.face_1,
			R.drawable.face_2, R.drawable.face_3, R.drawable.face_4,
			R.drawable.face_5, R.drawable.face_6, R.drawable.face_7 };

	LayoutInflater inflater;
	/**
	 * holder is reassigned on every getView call, so it only ever holds the last row's holder.
	 */
	ImageHolder holder;
	private int layoutId;

	public FaceAdapter(Context context) {
		this.layoutId = R.layout.face_item;
		this.inflater = LayoutInflater.from(context);
	}

	public final int getCount() {
		return faceIds.length;
	}

	/**
	 * The item is the face code, e.g. "[f0]".
	 */
	public final Object getItem(int position) {
		return "[f" + position + "]";
	}

	/**
	 * The id is the face's drawable resource id.
	 */
	public final long getItemId(int position) {
		return faceIds[position];
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		// A new row inflates face_item and stores its holder as the row tag. A recycled row reads
		// the holder back and skips findViewById.
		if (convertView == null) {
			holder = new ImageHolder(this);
			convertView = this.inflater.inflate(layoutId, null);
			holder.image = (ImageView) convertView
					.findViewById(R.id.face_item_img);
			convertView.setTag(holder);
		} else {
			holder = (ImageHolder) convertView.getTag();
		}
		holder.image.setImageResource(faceIds[position]);
		// The tag is set on every call, because a recycled row may still carry an older position's
		// code.
		holder.image.setTag(getItem(position));
		return convertView;
	}
}
