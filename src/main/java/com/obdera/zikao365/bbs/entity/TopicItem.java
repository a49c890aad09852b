/*
 * Carries one forum topic's list data and lets it pass between Android components as a Parcelable.
 * writeToParcel writes fifteen fields in a fixed order, and TopicItemCreator reads them back in
 * that same order. Adding, removing or reordering a field means changing both methods together, or
 * values shift into the wrong fields. tag has no accessor here and only travels through the
 * parcel.
 */
package com.obdera.zikao365.bbs.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class TopicItem implements Parcelable {
	/**
	 * Fields without private are package-private so TopicItemCreator can assign them directly
	 * without setters.
	 */
	int topicId;
	String title;
	int forumId;
	int lastTime;
	int personId;
	String author;
	String tag;
	int views;
	String addTime;
	String imageUrl;
	int replies;
	String content;
	int flag = 0;
	private int state;
	/**
	 * extra starts non-null, so getExtra returns a string even if setExtra is never called, unless
	 * a parcel supplied null.
	 */
	private String extra = "";

	/**
	 * Parcelable requires a public static CREATOR, which the framework uses to rebuild TopicItem
	 * instances from a parcel.
	 */
	public static final Parcelable.Creator CREATOR = new TopicItemCreator();

	public final String getExtra() {
		return this.extra;
	}

	public final void setState(int state) {
		this.state = state;
	}

	public final void setExtra(String extra) {
		this.extra = extra;
	}

	public final int getState() {
		return this.state;
	}

	public final void setFlag(int flag) {
		this.flag = flag;
	}

	public final void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public final int getFlag() {
		return this.flag;
	}

	public final void setViews(int views) {
		this.views = views;
	}

	public final void setContent(String content) {
		this.content = content;
	}

	public final int getViews() {
		return this.views;
	}

	public final void setTopicId(int topicId) {
		this.topicId = topicId;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final String getAddTime() {
		return this.addTime;
	}

	public final void setForumId(int forumId) {
		this.forumId = forumId;
	}

	public final void setAuthor(String author) {
		this.author = author;
	}

	public final int getTopicId() {
		return this.topicId;
	}

	public final void setReplies(int replies) {
		this.replies = replies;
	}

	public final void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public final int getForumId() {
		return this.forumId;
	}

	public final void setPersonId(int personId) {
		this.personId = personId;
	}

	public final int getReplies() {
		return this.replies;
	}

	public final void setLastTime(int lastTime) {
		this.lastTime = lastTime;
	}

	/**
	 * Returns 0 because the parcel carries no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	public final String getContent() {
		return this.content;
	}

	public final String getTitle() {
		return this.title;
	}

	public final String getAuthor() {
		return this.author;
	}

	public final String getImageUrl() {
		return this.imageUrl;
	}

	public final int getPersonId() {
		return this.personId;
	}

	public final int getLastTime() {
		return this.lastTime;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// This write order is the parcel layout: int, string, int, int, int, string, string, int,
		// string, string, int, string, int, int, string. createFromParcel must read the same
		// sequence.
		parcel.writeInt(this.topicId);
		parcel.writeString(this.title);
		parcel.writeInt(this.forumId);
		parcel.writeInt(this.lastTime);
		parcel.writeInt(this.personId);
		parcel.writeString(this.author);
		// tag has no setter, so it holds whatever an earlier parcel delivered, or null.
		parcel.writeString(this.tag);
		parcel.writeInt(this.views);
		parcel.writeString(this.addTime);
		parcel.writeString(this.imageUrl);
		parcel.writeInt(this.replies);
		parcel.writeString(this.content);
		parcel.writeInt(this.flag);
		parcel.writeInt(this.state);
		parcel.writeString(this.extra);
	}
}
