/*
 * Result holder handed to a TextHandler. It carries a type fixed at construction, plus a status
 * code, an error code, a message and an arbitrary data object set through setters. errorCode
 * starts at -1; timestamp, url and title have no accessors here.
 */
package com.obdera.zikao365.bbs.network;

public final class ResponseInfo {
	private int statusCode;
	private int errorCode = -1;
	private long timestamp = 0L;
	private String url = null;
	private String title = null;
	private String message = null;
	private int type = 0;
	private Object data = null;

	public ResponseInfo(int type) {
		this.type = type;
	}

	public final int getStatusCode() {
		return this.statusCode;
	}

	public final void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public final void setData(Object data) {
		this.data = data;
	}

	public final void setMessage(String message) {
		this.message = message;
	}

	public final int getErrorCode() {
		return this.errorCode;
	}

	public final void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public final String getMessage() {
		return this.message;
	}

	public final int getType() {
		return this.type;
	}

	public final Object getData() {
		return this.data;
	}
}
