/*
 * Reads only two elements: status, parsed with default 0 into the error code, and msg, which
 * becomes the message. Every other element is ignored, although its start tag still clears the
 * buffer.
 */
package com.obdera.zikao365.bbs.api;

import com.obdera.zikao365.bbs.cache.NumberParser;
import com.obdera.zikao365.bbs.network.ResponseInfo;
import com.obdera.zikao365.bbs.network.TextHandler;

import org.xml.sax.Attributes;

/**
 * 状态解析
 */
final class StatusHandler extends TextHandler {
	StatusHandler(ForumApi api, ResponseInfo callback) {
		super(callback);
	}

	@Override
	public final void startElement(String uri, String localName, String qName,
			Attributes attributes) {
		buffer.delete(0, buffer.length());
	}

	@Override
	public final void endElement(String uri, String localName, String qName) {
		if (localName.equals("status")) {
			// If the reply has no status element, the error code keeps whatever ResponseInfo
			// already held.
			response.setErrorCode(NumberParser.parseOrDefault(
					buffer.toString(), 0));
		} else if (localName.equals("msg")) {
			response.setMessage(buffer.toString());
		}
	}
}
