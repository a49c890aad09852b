/*
 * Value object for one forum post, filled through setters and read through getters. No validation
 * happens, so any int or string, null included, is stored as given.
 */
package com.obdera.zikao365.bbs.entity;

public final class Post {
	private int forumId;
	private int postId;
	/**
	 * parentId starts at -1. This class declares no setter for it, so getParentId returns -1
	 * unless the field is assigned inside this class.
	 */
	private int parentId = -1;
	/**
	 * level starts at 0 and, like parentId, has no setter here.
	 */
	private int level = 0;
	private String title;
	private int replies;
	private String content;
	private String date;
	private String author;

	public final int getForumId() {
		return this.forumId;
	}

	public final void setForumId(int forumId) {
		this.forumId = forumId;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final int getParentId() {
		return this.parentId;
	}

	public final void setReplies(int replies) {
		this.replies = replies;
	}

	public final void setContent(String content) {
		this.content = content;
	}

	public final int getLevel() {
		return this.level;
	}

	public final void setPostId(int postId) {
		this.postId = postId;
	}

	public final void setAuthor(String author) {
		this.author = author;
	}

	public final int getReplies() {
		return this.replies;
	}

	public final String getDate() {
		return this.date;
	}

	public final String getTitle() {
		return this.title;
	}

	public final int getPostId() {
		return this.postId;
	}

	public final String getContent() {
		return this.content;
	}

	public final String getAuthor() {
		return this.author;
	}
}
