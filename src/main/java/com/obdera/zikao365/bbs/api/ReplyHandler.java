/*
 * Gathers the reply result's status, topicid, postid and postcount as strings into a HashMap that
 * is opened at ret and stored as data on the callback when ret ends. msg sets the callback's
 * message.
 */
package com.obdera.zikao365.bbs.api;

import com.obdera.zikao365.bbs.network.ResponseInfo;
import com.obdera.zikao365.bbs.network.TextHandler;

import java.util.HashMap;

import org.xml.sax.Attributes;

/**
 * 回复结果解析
 */

final class ReplyHandler extends TextHandler {
	/**
	 * replyTopic passes the same ResponseInfo as both response and callback, so writes through
	 * either land on one object.
	 */
	ReplyHandler(ForumApi api, ResponseInfo response, ResponseInfo callback) {
		super(response);
		this.callback = callback;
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
		} else if ("topicid".equals(localName)) {
			info.put("topicid", buffer.toString());
		} else if ("postid".equals(localName)) {
			info.put("postid", buffer.toString());
		} else if ("postcount".equals(localName)) {
			info.put("postcount", buffer.toString());
		} else if ("msg".equals(localName)) {
			callback.setMessage(buffer.toString());
		}
	}

	HashMap info;
	private final ResponseInfo callback;
}
