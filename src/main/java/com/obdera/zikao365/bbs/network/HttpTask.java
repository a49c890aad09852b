/*
 * Runs GET and POST requests through an Apache DefaultHttpClient and exposes the response body to
 * BaseHttpTask.parseXml through the inherited stream field. initClient must run before doRequest,
 * because client starts null. When useProxy is set, requests go to proxyHost followed by the
 * original path, and the original host travels in an X-Online-Host header. openConnection is a
 * separate static helper that opens a plain HttpURLConnection with a 10 second connect timeout and
 * a fixed User-Agent.
 */
package com.obdera.zikao365.bbs.network;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public final class HttpTask extends BaseHttpTask {
	private DefaultHttpClient client;

	public static HttpURLConnection openConnection(String urlString)
			throws IOException {
		// URL.openConnection does not connect yet; network I/O starts when the caller uses the
		// connection.
		HttpURLConnection connection = (HttpURLConnection) new URL(
				urlString).openConnection();
		if (connection != null) {
			connection.setConnectTimeout(10000);
			connection.addRequestProperty("User-Agent",
					"Examplecorp/bbs Android");
		}
		return connection;
	}

	@Override
	protected final int doRequest(int method) {
		String urlString = this.url.toString();
		int doneCode = 0;
		try {
			HttpUriRequest request = null;
			if (method == 1) {
				if (useProxy) {
					// 代理模式下，在URL的域名部分添加上特定的HOST值
					int pathStart = urlString.indexOf('/', 7);
					request = new HttpPost(
							new StringBuilder(String.valueOf(proxyHost)).append(urlString.substring(pathStart)).toString());
					request.setHeader("X-Online-Host", urlString.substring(7, pathStart));
				} else {
					request = new HttpPost(urlString);
				}
				// Copies the pairs into a list for UrlEncodedFormEntity, which form-encodes them
				// as UTF-8 in the request body.
				ArrayList pairs = new ArrayList(this.params.length);
				for (BasicNameValuePair pair : params) {
					pairs.add(pair);
				}
				((HttpPost) request)
						.setEntity(new UrlEncodedFormEntity(pairs,
								"utf-8"));
			} else {
				if (useProxy) {
					// 代理模式下，在URL的域名部分添加上特定的HOST值
					int pathStart = urlString.indexOf('/', 7);
					// The GET branch applies the same proxy rewrite as the POST branch.
					request = new HttpGet(
							new StringBuilder(String.valueOf(proxyHost)).append(urlString.substring(pathStart)).toString());
					request.setHeader("X-Online-Host", urlString.substring(7, pathStart));
				} else {
					request = new HttpGet(urlString);
				}
			}
			// execute blocks until the response arrives, but the body is left unread in the entity
			// for parseXml.
			HttpResponse response = client.execute(request);
			HttpParams params = client.getParams();
			HttpConnectionParams.setConnectionTimeout(params,
					5000);// 连接超时 5秒
			HttpConnectionParams.setSoTimeout(params, 10000);// 请求超时 10秒
			// On success the HTTP status becomes the result. The local error codes below all stay
			// under 100, so they cannot be mistaken for an HTTP status.
			int responseCode = response.getStatusLine().getStatusCode();
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				// 设置response的编码
				Header header = entity.getContentEncoding();
				if (header != null) {
					encoding = header.getValue();
				} else
					encoding = null;
				// HttpEntity reports -1 when the body length is unknown.
				this.contentLength = entity.getContentLength();
				// The open body stream is kept for parseXml, which closes it; until then it stays
				// open.
				this.stream = entity.getContent();
			}
			doneCode = responseCode;
		} catch (UnsupportedEncodingException e) {
			doneCode = 3;
		} catch (ClientProtocolException e) {
			doneCode = 4;
		} catch (ConnectTimeoutException e) {
			doneCode = 7;
		} catch (IOException e) {
			doneCode = 1;
		} catch (Exception e) {
			doneCode = 99;
		}
		return doneCode;
	}

	/**
	 * Sets both timeouts to 10 seconds. The first DefaultHttpClient is used only to borrow its
	 * default scheme registry. The client actually kept is rebuilt on a
	 * ThreadSafeClientConnManager, so several threads can use it at once. Calling this again
	 * replaces the client.
	 */
	public final void initClient() {
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams,
				10000);// 连接超时时间
		HttpConnectionParams.setSoTimeout(httpParams, 10000);// 请求超时 10秒
		this.client = new DefaultHttpClient(httpParams);
		ClientConnectionManager connManager = client.getConnectionManager();
		this.client = new DefaultHttpClient(new ThreadSafeClientConnManager(
				httpParams, connManager.getSchemeRegistry()),
				httpParams);
	}
}
