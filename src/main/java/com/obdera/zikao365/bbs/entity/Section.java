/*
 * Named grouping with an id and a name set through setters. The items list is created empty and
 * has no accessor in this class.
 */
package com.obdera.zikao365.bbs.entity;

import java.util.ArrayList;

public class Section {
	private int id;
	private String name;
	private ArrayList items = new ArrayList();

	public final int getId() {
		return this.id;
	}

	public final void setId(int id) {
		this.id = id;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final String getName() {
		return this.name;
	}
}
