/*
 * Holds the shared state and entry points for one HTTP exchange. get and post parse the URL into
 * url, then call the subclass's doRequest with 0 for GET or 1 for POST. HttpTask's doRequest
 * leaves the response body in stream, which parseXml then feeds to a SAX handler and closes. Calls
 * on one instance must follow that order, because every request overwrites url, params and stream.
 */
package com.obdera.zikao365.bbs.network;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Base for HTTP requests. Results are HTTP status codes or local error
 * codes (2 malformed URL, 1 I/O error, 99 other failure).
 */
public abstract class BaseHttpTask {
	/**
	 * Both fields are static, so switching the proxy on affects every task in the process.
	 * HttpTask then uses proxyHost as the URL prefix.
	 */
	public static boolean useProxy = false;
	public static String proxyHost = null;

	protected URL url;
	protected BasicHeader[] headers = null;
	protected BasicNameValuePair[] params = null;
	protected long contentLength = 0L;
	protected String encoding = "utf-8";
	protected InputStream stream;

	/**
	 * Performs the request for the current url; HttpTask treats 1 as POST and anything else as
	 * GET. Returns the HTTP status or a local error code.
	 */
	protected abstract int doRequest(int method);

	/**
	 * GET请求，参数以查询字符串附加到URL
	 */
	public final int getWithParams(String urlString, Map paramMap) {
		int rst;
		if (paramMap != null) {
			// Each entry adds "&key=value", with the value URL-encoded and the key left as is; for
			// example {a: "x y"} gives "&a=x+y". Keys and values must be Strings, or the casts
			// throw.
			String param = "";
			StringBuffer buffer = new StringBuffer(urlString);
			for (Map.Entry entry : (Set<Map.Entry>) paramMap.entrySet())
				param = param + "&" + (String) entry.getKey() + "="
						+ URLEncoder.encode((String) entry.getValue());
			param = param.replaceFirst("&", "?");
			buffer.append(param);
			String fullUrl = buffer.toString();

			Log.e("httpclient", "url=" + fullUrl);

			rst = get(fullUrl);
		} else {
			rst = get(urlString);
		}
		return rst;
	}

	/**
	 * Returns 2 without touching the network when the URL cannot be parsed. Otherwise it stores
	 * the pairs for doRequest and sends them as a POST. A call with no pairs passes an empty
	 * array, not null.
	 */
	public final int post(String urlString,
			BasicNameValuePair... pairs) {
		try {
			this.url = new URL(urlString);
			Log.e("httpclient", "上传文件的url：：" + this.url);
		} catch (MalformedURLException e) {
			return 2;
		}
		this.params = pairs;
		return doRequest(1);
	}

	/**
	 * Parses the response stream, then closes it; returns 100 on success, 1 when
	 * there is no stream, 5/6/1/99 on parser, SAX, I/O or other errors.
	 */
	public final int parseXml(DefaultHandler handler) {
		SAXParserFactory spf = SAXParserFactory.newInstance();
		// Namespace-aware parsing makes the handler receive namespace URIs and local names in its
		// element callbacks.
		spf.setNamespaceAware(true);
		int doneCode = 100;
		try {
			SAXParser sp = spf.newSAXParser();
			if (stream != null) {
				sp.parse(stream, handler);
			} else {
				doneCode = 1;
			}
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			doneCode = 5;
		} catch (SAXException e) {
			e.printStackTrace();
			doneCode = 6;
		} catch (IOException e) {
			e.printStackTrace();
			doneCode = 1;
		} catch (Exception e) {
			e.printStackTrace();
			doneCode = 99;
		} finally {
			// Closing the stream hands its connection back to the client's pool.
			try {
				if (stream != null) {
					stream.close();
				}
			} catch (IOException e) {
			}
		}
		return doneCode;
	}

	/**
	 * Handles the URL the same way as post but uses method 0. A MalformedURLException falls
	 * through to return 2.
	 */
	public final int get(String urlString) {
		try {
			this.url = new URL(urlString);
			return doRequest(0);
		} catch (MalformedURLException e) {
		}
		return 2;
	}
}
