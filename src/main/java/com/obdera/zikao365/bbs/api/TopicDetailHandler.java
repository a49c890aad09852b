/*
 * Builds one Profile from a topic detail reply; the Profile is created at the ret start tag and
 * handed to the ResponseInfo when ret ends. status sets the error code with -1 as the fallback,
 * not the 0 that StatusHandler uses.
 */
package com.obdera.zikao365.bbs.api;

import com.obdera.zikao365.bbs.cache.NumberParser;
import com.obdera.zikao365.bbs.entity.Profile;
import com.obdera.zikao365.bbs.network.ResponseInfo;
import com.obdera.zikao365.bbs.network.TextHandler;

import org.xml.sax.Attributes;

/**
 * 话题详情解析
 */
final class TopicDetailHandler extends TextHandler {
	/**
	 * The topic id comes from getTopicDetail, and it ends up as the
	 * Profile's userId.
	 */
	TopicDetailHandler(ForumApi api, ResponseInfo callback, int topicId) {
		super(callback);
		this.topicId = topicId;
	}

	@Override
	public final void startElement(String uri, String localName, String qName,
			Attributes attributes) {
		buffer.delete(0, buffer.length());
		if ("ret".equals(localName)) {
			detail = new Profile();
			detail.setUserId(topicId);
		}

	}

	@Override
	public final void endElement(String uri, String localName, String qName) {
		if ("ret".equals(localName)) {
			response.setData(detail);
		} else if ("status".equals(localName)) {
			response.setErrorCode(NumberParser.parseOrDefault(
					buffer.toString(), -1));
		} else if ("addtime".equals(localName)) {
			// Elements go to setters as coded: addtime to nickname, content to signature, views to
			// rank, postcount to level and verify to age, with numbers parsed with default 0. All
			// of them must come inside ret, where detail is created.
			detail.setNickname(buffer.toString());
		} else if ("content".equals(localName)) {
			detail.setSignature(buffer.toString());
		} else if ("views".equals(localName)) {
			detail.setRank(NumberParser.parseOrDefault(buffer.toString(), 0));
		} else if ("postcount".equals(localName)) {
			detail.setLevel(NumberParser.parseOrDefault(buffer.toString(), 0));
		} else if ("verify".equals(localName)) {
			detail.setAge(NumberParser.parseOrDefault(buffer.toString(), 0));
		}
	}

	Profile detail;

	private final int topicId;

}
