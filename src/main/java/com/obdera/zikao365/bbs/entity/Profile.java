/*
 * Value object for a user's profile: user id, nickname, age, rank, level and signature, all set
 * through setters. rank has a setter but no getter in this class.
 */
package com.obdera.zikao365.bbs.entity;

public final class Profile {
	/**
	 * signature starts as a non-null string, unlike nickname, which is null until setNickname is
	 * called.
	 */
	private String signature = "";
	private int rank;
	private int userId;
	private String nickname;
	private int age;
	private int level;

	public final int getAge() {
		return this.age;
	}

	public final void setAge(int age) {
		this.age = age;
	}

	public final void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public final int getUserId() {
		return this.userId;
	}

	public final void setRank(int rank) {
		this.rank = rank;
	}

	public final void setSignature(String signature) {
		this.signature = signature;
	}

	public final String getNickname() {
		return this.nickname;
	}

	public final void setUserId(int userId) {
		this.userId = userId;
	}

	public final String getSignature() {
		return this.signature;
	}

	public final void setLevel(int level) {
		this.level = level;
	}

	public final int getLevel() {
		return this.level;
	}
}
