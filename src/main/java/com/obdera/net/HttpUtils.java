package com.obdera.net;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * 通过http向服务器请求数据
 */
public final class HttpUtils {

	/**
	 * 以GET方式请求数据，返回输入流
	 * 
	 * @param url
	 * @param params
	 * @return 失败时返回null
	 */
	public static InputStream fetchStream(String url, Map params) {
		// Each entry becomes "&key=value" with the value URL-encoded, and the first "&" is then
		// turned into "?". For example, {a=1, b=x&y} gives "?a=1&b=x%26y", in the map's iteration
		// order. A key or value that is not a String throws here, before the try block, so the
		// caller gets the exception rather than null.
		StringBuilder builder = new StringBuilder();

		// 遍历参数
		for (Iterator it = params.entrySet().iterator(); it.hasNext();) {
			Entry entry = (Entry) it.next();
			builder.append("&" + (String) entry.getKey() + "="
					+ URLEncoder.encode((String) entry.getValue()));
		}
		String query = builder.toString();
		// An empty map leaves query empty, so the url is requested unchanged.
		query = query.replaceFirst("&", "?");
		String requestUrl = new StringBuilder(String.valueOf(url)).append(query).toString();
		// Spaces left in the url itself are escaped; the keys go into it as given.
		requestUrl = requestUrl.replaceAll(" ", "%20");
		InputStream result = null;
		DefaultHttpClient client = null;
		try {
			HttpParams httpParams = new BasicHttpParams();
			// Set the timeout in milliseconds until a connection is established.
			int timeoutConnection = 10000;
			// Both the connect and read timeouts are 10 s.
			HttpConnectionParams.setConnectionTimeout(httpParams,
					timeoutConnection);
			// Set the default socket timeout (SO_TIMEOUT) in milliseconds
			// which is the timeout for waiting for data.
			int timeoutSocket = 10000;
			HttpConnectionParams.setSoTimeout(httpParams, timeoutSocket);

			client = new DefaultHttpClient(httpParams);

			HttpGet get = new HttpGet(requestUrl);
			HttpResponse response = client.execute(get);
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				get.abort();
			}
			// The body is decoded as UTF-8 whatever the status code. Any exception in this block
			// makes the method return null.
			String returnData = EntityUtils.toString(response.getEntity(), "UTF-8");
			// The whole body is buffered in memory, so the returned stream stays readable after
			// the connection manager is shut down.
			result = new ByteArrayInputStream(returnData.getBytes("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		} finally {
			// 释放链接
			client.getConnectionManager().shutdown();
		}
		return result;
	}

	/**
	 * 以GET方式请求数据，返回文本
	 * 
	 * @param url
	 * @param params
	 * @return 失败时返回null
	 */
	public static String fetchText(String url, Map params) {
		// Builds the query string the same way fetchStream does.
		StringBuilder builder = new StringBuilder();

		// 遍历参数
		for (Iterator it = params.entrySet().iterator(); it.hasNext();) {
			Entry entry = (Entry) it.next();
			builder.append("&" + (String) entry.getKey() + "="
					+ URLEncoder.encode((String) entry.getValue()));
		}
		String query = builder.toString();
		query = query.replaceFirst("&", "?");
		String requestUrl = new StringBuilder(String.valueOf(url)).append(query).toString();
		requestUrl = requestUrl.replaceAll(" ", "%20");
		String result = null;
		DefaultHttpClient client = null;
		try {
			HttpParams httpParams = new BasicHttpParams();
			// Set the timeout in milliseconds until a connection is established.
			int timeoutConnection = 5000;
			// Connect timeout is 5 s here, read timeout 10 s.
			HttpConnectionParams.setConnectionTimeout(httpParams,
					timeoutConnection);
			// Set the default socket timeout (SO_TIMEOUT) in milliseconds
			// which is the timeout for waiting for data.
			int timeoutSocket = 10000;
			HttpConnectionParams.setSoTimeout(httpParams, timeoutSocket);

			client = new DefaultHttpClient(httpParams);

			HttpGet get = new HttpGet(requestUrl);
			HttpResponse response = client.execute(get);
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				get.abort();
			}
			result = EntityUtils.toString(response.getEntity(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		} finally {
			// 释放链接
			client.getConnectionManager().shutdown();
		}
		return result;
	}
}
