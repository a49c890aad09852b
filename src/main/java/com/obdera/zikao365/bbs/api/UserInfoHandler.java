/*
 * Collects status, uid and nickname as strings into a HashMap that is opened at ret and stored on
 * the callback when ret ends.
 */
package com.obdera.zikao365.bbs.api;

import com.obdera.zikao365.bbs.network.ResponseInfo;
import com.obdera.zikao365.bbs.network.TextHandler;

import java.util.HashMap;

import org.xml.sax.Attributes;

/**
 * 用户信息解析
 */
final class UserInfoHandler extends TextHandler {

	/**
	 * getUserInfo passes one ResponseInfo for both arguments, so the data set through callback
	 * lands on the same object the base handler holds.
	 */
	UserInfoHandler(ForumApi api, ResponseInfo response,
			ResponseInfo responseInfo) {
		super(response);
		this.callback = responseInfo;
	}

	@Override
	public final void startElement(String uri, String localName, String qName,
			Attributes attributes) {
		buffer.delete(0, buffer.length());
		if ("ret".equals(localName)) {
			info = new HashMap();
		}
	}

	@Override
	public final void endElement(String uri, String localName, String qName) {
		if ("ret".equals(localName)) {
			callback.setData(info);
		} else if ("status".equals(localName)) {
			// These elements must appear inside ret, where info is created.
			info.put("status", buffer.toString());
		} else if ("uid".equals(localName)) {
			info.put("uid", buffer.toString());
		} else if ("nickname".equals(localName)) {
			info.put("nickname", buffer.toString());
		}
	}

	HashMap info;
	private final ResponseInfo callback;
}
