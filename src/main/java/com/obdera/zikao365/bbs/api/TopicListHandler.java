/*
 * Turns a topics reply into a list of TopicItem. The topics start tag opens the list, each topic
 * start opens an item flagged with the caller's forumId, each topic end appends it, and the topics
 * end tag hands the list to the ResponseInfo. status sets the error code with -1 as fallback, nums
 * sets the status code with 0, and msg sets the message.
 */
package com.obdera.zikao365.bbs.api;

import com.obdera.zikao365.bbs.cache.NumberParser;
import com.obdera.zikao365.bbs.entity.TopicItem;
import com.obdera.zikao365.bbs.network.ResponseInfo;
import com.obdera.zikao365.bbs.network.TextHandler;

import java.util.ArrayList;

import org.xml.sax.Attributes;

/**
 * 集合解析
 */
final class TopicListHandler extends TextHandler {

	TopicListHandler(ForumApi api, ResponseInfo response, int forumId) {
		super(response);
		this.forumId = forumId;
	}

	@Override
	public final void startElement(String uri, String localName, String qName,
			Attributes attributes) {
		buffer.delete(0, buffer.length());
		if ("topics".equals(localName)) {
			topics = new ArrayList();
		} else if ("topic".equals(localName)) {
			topic = new TopicItem();
			// The flag is set before any child element is read, so every item carries the caller's
			// forumId. The reply's own forumid element is stored separately through setForumId.
			topic.setFlag(forumId);
		}
	}

	@Override
	public final void endElement(String uri, String localName, String qName) {
		if ("topics".equals(localName)) {
			response.setData(topics);
		} else if ("status".equals(localName)) {
			response.setErrorCode(NumberParser.parseOrDefault(
					buffer.toString(), -1));
		} else if ("nums".equals(localName)) {
			response.setStatusCode(NumberParser.parseOrDefault(
					buffer.toString(), 0));
		} else if ("msg".equals(localName)) {
			response.setMessage(buffer.toString());
		} else if ("topic".equals(localName)) {
			topics.add(topic);

		} else if ("topicid".equals(localName)) {
			// Children map to setters as coded: uid to replies, nickname to content, addtime to
			// author, lastuid to views, lastnickname to addTime, lasttime to imageUrl, views to
			// personId, replies to lastTime, top to state and image_url to extra. Numbers are
			// parsed with default 0, and every child must sit inside a topic element.
			topic.setTopicId(NumberParser.parseOrDefault(buffer.toString(), 0));
		} else if ("forumid".equals(localName)) {
			topic.setForumId(NumberParser.parseOrDefault(buffer.toString(), 0));
		} else if ("uid".equals(localName)) {
			topic.setReplies(NumberParser.parseOrDefault(buffer.toString(), 0));
		} else if ("nickname".equals(localName)) {
			topic.setContent(buffer.toString());
		} else if ("topictitle".equals(localName)) {
			topic.setTitle(buffer.toString());
		} else if ("addtime".equals(localName)) {
			topic.setAuthor(buffer.toString());
		} else if ("lastuid".equals(localName)) {
			topic.setViews(NumberParser.parseOrDefault(buffer.toString(), 0));
		} else if ("lastnickname".equals(localName)) {
			topic.setAddTime(buffer.toString());
		} else if ("lasttime".equals(localName)) {
			topic.setImageUrl(buffer.toString());
		} else if ("views".equals(localName)) {
			topic.setPersonId(NumberParser.parseOrDefault(buffer.toString(), 0));
		} else if ("replies".equals(localName)) {
			topic.setLastTime(NumberParser
					.parseOrDefault(buffer.toString(), 0));
		} else if ("top".equals(localName)) {
			topic.setState(NumberParser.parseOrDefault(buffer.toString(), 0));
		} else if ("image_url".equals(localName)) {
			topic.setExtra(buffer.toString());
		}
	}

	ArrayList topics;
	TopicItem topic;
	private final int forumId;

}
