/*
 * Plain holder for paging state: a string cursor, a page size and a total count. Each stays null
 * or zero until its setter runs.
 */
package com.obdera.zikao365.bbs.entity;

public class Pagination {
	private String cursor;
	private int pageSize;
	private int total;

	public final int getPageSize() {
		return this.pageSize;
	}

	public final void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public final void setCursor(String cursor) {
		this.cursor = cursor;
	}

	public final int getTotal() {
		return this.total;
	}

	public final void setTotal(int total) {
		this.total = total;
	}

	public final String getCursor() {
		return this.cursor;
	}
}
