/*
 * Holds one page's name, url, content and page number, all as strings. The page starts as "0".
 * Content has a setter but no getter in this class.
 */
package com.obdera.model;

public final class PageInfo {

	// 页面名称
	private String name;
	// 该帖子的url
	private String url;
	// 具体内容
	private String content;
	// 该页面的页码
	private String page = "0";

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final String getUrl() {
		return url;
	}

	public final void setUrl(String url) {
		this.url = url;
	}

	public final String getPage() {
		return page;
	}

	public final void setContent(String content) {
		this.content = content;
	}

	public final void setPage(String page) {
		this.page = page;
	}
}
