/*
 * Rebuilds a TopicItem by reading fields in exactly the order writeToParcel wrote them. If the
 * order differs, values land in the wrong fields.
 */
package com.obdera.zikao365.bbs.entity;

import android.os.Parcel;
import android.os.Parcelable;

final class TopicItemCreator implements Parcelable.Creator {

	@Override
	public final Object createFromParcel(Parcel parcel) {
		TopicItem item = new TopicItem();
		item.topicId = parcel.readInt();
		item.title = parcel.readString();
		item.forumId = parcel.readInt();
		item.lastTime = parcel.readInt();
		item.personId = parcel.readInt();
		item.author = parcel.readString();
		item.tag = parcel.readString();
		item.views = parcel.readInt();
		item.addTime = parcel.readString();
		item.imageUrl = parcel.readString();
		item.replies = parcel.readInt();
		item.content = parcel.readString();
		item.flag = parcel.readInt();
		// state and extra are private in TopicItem, so they go through setters, while the other
		// fields are assigned directly.
		item.setState(parcel.readInt());
		item.setExtra(parcel.readString());
		return item;
	}

	@Override
	public final Object[] newArray(int size) {
		// Gives the framework a correctly typed array when it unparcels arrays of items.
		return new TopicItem[size];
	}
}
