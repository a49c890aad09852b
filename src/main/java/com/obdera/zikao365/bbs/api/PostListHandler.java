/*
 * Builds a list of Post objects from a posts reply. The posts start tag opens the list, each post
 * start opens a Post stamped with the topic id, each post end appends it, and the posts end tag
 * hands the list to the ResponseInfo. status and nums set the error and status codes, and msg sets
 * the message.
 */
package com.obdera.zikao365.bbs.api;

import com.obdera.zikao365.bbs.cache.NumberParser;
import com.obdera.zikao365.bbs.entity.Post;
import com.obdera.zikao365.bbs.network.ResponseInfo;
import com.obdera.zikao365.bbs.network.TextHandler;

import java.util.ArrayList;

import org.xml.sax.Attributes;

/**
 * 集合解析
 */
final class PostListHandler extends TextHandler {

	PostListHandler(ForumApi api, ResponseInfo callback, int topicId) {
		super(callback);
		this.topicId = topicId;
	}

	@Override
	public final void startElement(String uri, String localName, String qName,
			Attributes attributes) {
		// Clearing the buffer at every start tag means each end tag reads only text added since
		// the latest opening tag.
		buffer.delete(0, buffer.length());
		if ("posts".equals(localName)) {
			posts = new ArrayList();
		} else if ("post".equals(localName)) {
			post = new Post();
			post.setForumId(topicId);
		}
	}

	@Override
	public final void endElement(String uri, String localName, String qName) {
		if ("posts".equals(localName)) {
			response.setData(posts);
		} else if ("status".equals(localName)) {
			response.setErrorCode(NumberParser.parseOrDefault(
					buffer.toString(), 0));
		} else if ("nums".equals(localName)) {
			response.setStatusCode(NumberParser.parseOrDefault(
					buffer.toString(), 0));
		} else if ("msg".equals(localName)) {
			response.setMessage(buffer.toString());
		} else if ("post".equals(localName)) {
			posts.add(post);
		} else if ("postid".equals(localName)) {
			// Elements go to setters as coded: postid to postId, uid to replies, nickname to
			// title, content to content and addtime to author, with numbers parsed with default 0.
			// These elements must come inside a post element.
			post.setPostId(NumberParser.parseOrDefault(buffer.toString(), 0));
		} else if ("uid".equals(localName)) {
			post.setReplies(NumberParser.parseOrDefault(buffer.toString(), 0));
		} else if ("nickname".equals(localName)) {
			post.setTitle(buffer.toString());
		} else if ("content".equals(localName)) {
			post.setContent(buffer.toString());
		} else if ("addtime".equals(localName)) {
			post.setAuthor(buffer.toString());
		}

	}

	ArrayList posts;

	Post post;

	private final int topicId;

}
