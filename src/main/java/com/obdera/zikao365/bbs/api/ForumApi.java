/*
 * Each forum request follows the same sequence: send a GET or POST through the shared
 * ExecutorHolder.executor, wrap the HTTP status in a new ResponseInfo, then run a TextHandler over
 * the reply that writes parsed data, codes and messages into that ResponseInfo. A method returns
 * the ResponseInfo only when execute returns 100 and returns null otherwise, so every caller must
 * check for null. Most methods skip parsing on a non-200 status, but login and submit parse the
 * reply whatever the status. Every call builds its own ResponseInfo and handler, so the executor
 * and the singleton are the only shared state.
 */
package com.obdera.zikao365.bbs.api;

import com.obdera.crypto.DigestUtil;
import com.obdera.zikao365.bbs.cache.ApiParams;
import com.obdera.zikao365.bbs.cache.ExecutorHolder;
import com.obdera.zikao365.bbs.cache.NumberParser;
import com.obdera.zikao365.bbs.network.ResponseInfo;
import com.obdera.zikao365.bbs.network.TextHandler;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpStatus;
import org.apache.http.message.BasicNameValuePair;

/**
 * 论坛接口
 */
public final class ForumApi {
	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static ForumApi getInstance() {
		if (instance == null) {
			instance = new ForumApi();
		}
		return instance;
	}

	private static ForumApi instance = null;

	/**
	 * 查询用户信息
	 * 
	 * @param regUsers
	 *            用户信息
	 */
	public final ResponseInfo getUserInfo(Map regUsers) {
		// 请求网络
		int respCode = ExecutorHolder.executor.post(ApiParams.getUserInfoUrl(),
				regUsers);

		ResponseInfo resp = new ResponseInfo(respCode);
		if (respCode == HttpStatus.SC_OK) {
			// resp is passed as both the handler's response and its callback, so the parsed map
			// and the codes all land on the one object returned.
			TextHandler textHandler = new UserInfoHandler(this, resp, resp);

			// 解析网络返回数据，100 表示解析成功
			int ret = ExecutorHolder.executor.execute(textHandler);

			// Any other result, like a non-200 status, falls through to null.
			if (ret == 100) {
				return resp;
			}
		}
		return null;
	}

	/**
	 * 登陆请求
	 * 
	 * @param username
	 *            用户名
	 * @param passwd
	 *            密码
	 */
	public final ResponseInfo login(String mid, String username, String passwd) {
		String domain = ApiParams.getDomain();
		String key = "SIGN_KEY_PLACEHOLDER";// 签名密钥
		// pkey is the digest of username, domain, password and signing key joined in that order,
		// so username u, domain d and password p give the digest of "udp" followed by the key. A
		// null username or password is appended as the text "null".
		String pkey = DigestUtil.digest(new StringBuilder(
				String.valueOf(username)).append(domain).append(passwd)
				.append(key).toString());

		BasicNameValuePair midPair = new BasicNameValuePair("mid", mid);
		BasicNameValuePair usernamePair = new BasicNameValuePair("username",
				username);
		BasicNameValuePair passwdPair = new BasicNameValuePair("passwd", passwd);
		BasicNameValuePair pkeyPair = new BasicNameValuePair("pkey", pkey);
		// The domain field carries the same value that went into pkey, so the two agree within one
		// call.
		BasicNameValuePair domainPair = new BasicNameValuePair("domain", domain);
		BasicNameValuePair memberLevelPair = new BasicNameValuePair("memberlevel",
				"android");
		BasicNameValuePair memberKeyPair = new BasicNameValuePair("memberkey",
				"MEMBER_KEY_PLACEHOLDER");

		// 请求网络
		int respCode = ExecutorHolder.executor.post(ApiParams.getLoginUrl(),
				midPair, usernamePair, passwdPair, pkeyPair, domainPair,
				memberLevelPair, memberKeyPair);

		ResponseInfo resp = new ResponseInfo(respCode);

		// 解析网络返回数据
		int ret = ExecutorHolder.executor.execute(new LoginResponseHandler(this,
				resp));

		if (ret == 100) {
			return resp;
		} else {
			return null;
		}
	}

	// 检查更新
	public final ResponseInfo checkUpdate() {
		// 请求网络
		int respCode = ExecutorHolder.executor.get(ApiParams.getUpdateUrl());
		ResponseInfo resp = new ResponseInfo(respCode);
		if (respCode == HttpStatus.SC_OK) {
			TextHandler textHandler = new UpdateHandler(this, resp);

			// 解析网络返回数据
			int ret = ExecutorHolder.executor.execute(textHandler);

			if (ret == 100) {
				return resp;
			}
		}
		return null;
	}

	/**
	 * 提交数据
	 */
	public final ResponseInfo submit(Map payload) {
		// Copies each entry into a name-value pair in the map's iteration order, with the array
		// sized from size(). Keys and values are cast to String, so any other type throws
		// ClassCastException; for example, {title=a, body=b} becomes two pairs, and an empty map
		// posts no fields.
		Set entries = payload.entrySet();
		BasicNameValuePair items[] = new BasicNameValuePair[payload.size()];
		Iterator iterator = entries.iterator();
		Map.Entry entry;
		for (int i = 0; iterator.hasNext(); i++) {
			entry = (Map.Entry) iterator.next();
			items[i] = new BasicNameValuePair((String) entry.getKey(),
					(String) entry.getValue());
		}

		// 请求网络
		int respCode = ExecutorHolder.executor.post(ApiParams.getSubmitUrl(),
				items);
		ResponseInfo resp = new ResponseInfo(respCode);
		// Like login, this parses without checking respCode first.
		TextHandler textHandler = new SubmitHandler(this, resp);
		// 解析网络返回数据
		int ret = ExecutorHolder.executor.execute(textHandler);
		if (ret == 100) {
			return resp;
		} else {
			return null;
		}
	}

	/**
	 * 回复话题
	 */
	public final ResponseInfo replyTopic(Map payload) {
		// Uses the same entry-to-pair conversion as submit, with the same String-only rule.
		Set entries = payload.entrySet();
		BasicNameValuePair items[] = new BasicNameValuePair[payload.size()];
		Iterator iterator = entries.iterator();
		Map.Entry entry;
		for (int i = 0; iterator.hasNext(); i++) {
			entry = (Map.Entry) iterator.next();
			items[i] = new BasicNameValuePair((String) entry.getKey(),
					(String) entry.getValue());
		}

		// 请求网络
		int respCode = ExecutorHolder.executor.post(ApiParams.getReplyUrl(),
				items);
		ResponseInfo resp = new ResponseInfo(respCode);
		if (respCode == HttpStatus.SC_OK) {
			TextHandler textHandler = new ReplyHandler(this, resp, resp);

			// 解析网络返回数据
			int ret = ExecutorHolder.executor.execute(textHandler);

			if (ret == 100) {
				return resp;
			}
		}
		return null;
	}

	/**
	 * 获取帖子列表
	 */
	public final ResponseInfo getPosts(final Map payload) {
		// topicid is read from the payload before posting and handed to PostListHandler, which
		// writes it onto each Post.
		final int topicId = NumberParser.parseOrDefault(
				(String) payload.get("topicid"), 0);
		// 请求网络
		int respCode = ExecutorHolder.executor.post(ApiParams.getPostsUrl(),
				payload);
		ResponseInfo resp = new ResponseInfo(respCode);
		if (respCode == HttpStatus.SC_OK) {
			TextHandler textHandler = new PostListHandler(this, resp, topicId);

			// 解析网络返回数据
			final int ret = ExecutorHolder.executor.execute(textHandler);
			if (ret == 100) {
				return resp;
			}
		}
		return null;
	}

	/**
	 * 获取话题详情
	 */
	public final ResponseInfo getTopicDetail(Map payload) {
		int topicId = NumberParser.parseOrDefault(
				(String) payload.get("topicid"), 0);

		int respCode = ExecutorHolder.executor.post(
				ApiParams.getTopicDetailUrl(), payload);
		ResponseInfo resp = new ResponseInfo(respCode);
		if (respCode == HttpStatus.SC_OK) {
			// The id handed to the handler comes from the request payload, not from the reply.
			TextHandler textHandler = new TopicDetailHandler(this, resp, topicId);
			// 解析网络返回数据
			int ret = ExecutorHolder.executor.execute(textHandler);
			if (ret == 100) {
				return resp;
			}
		}
		return null;
	}

	/**
	 * 更新话题
	 */
	public final ResponseInfo updateTopic(Map payload) {
		int respCode = ExecutorHolder.executor.post(
				ApiParams.getUpdateTopicUrl(), payload);
		ResponseInfo resp = new ResponseInfo(respCode);
		if (respCode == HttpStatus.SC_OK) {
			// StatusHandler never calls setData, so only codes and the message are filled in.
			TextHandler textHandler = new StatusHandler(this, resp);

			int ret = ExecutorHolder.executor.execute(textHandler);
			if (ret == 100) {
				return resp;
			}
		}
		return null;
	}

	/**
	 * 获取主题列表
	 */
	public final ResponseInfo getTopics(Map payload, final int forumId) {
		ResponseInfo responseInfo;
		int respCode = ExecutorHolder.executor.post(ApiParams.getTopicsUrl(),
				payload);
		responseInfo = new ResponseInfo(respCode);
		if (respCode == HttpStatus.SC_OK) {
			// forumId comes from the caller rather than the payload and becomes each TopicItem's
			// flag.
			TextHandler textHandler = new TopicListHandler(this, responseInfo,
					forumId);
			int ret = ExecutorHolder.executor.execute(textHandler);
			if (ret == 100) {
				return responseInfo;
			}
		}

		return null;
	}
}
