/*
 * Serves as both the task pool and a per-thread HTTP client. The constructor creates the shared
 * static executors and registers itself as executor, so it must run before any of those statics is
 * used. Each worker thread lazily gets its own HttpTask from a ThreadLocal. Every request first
 * closes the stream that the previous request on that thread left open. post or get, then
 * execute(TextHandler), must run on the same thread and in that order.
 */
package com.obdera.zikao365.bbs.cache;

import android.content.Context;

import com.obdera.zikao365.bbs.network.BaseHttpTask;
import com.obdera.zikao365.bbs.network.HttpTask;
import com.obdera.zikao365.bbs.network.TextHandler;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.message.BasicNameValuePair;

/**
 * 线程池。executor 既是线程池，也是 ForumApi 使用的网络请求：每个线程有自己的 HttpTask，
 * post/get 之后的 execute(handler) 解析的是同一线程上一次请求的返回数据。
 */
public final class ExecutorHolder {
	public static ExecutorHolder executor;
	public static Executor backgroundExecutor;
	public static Executor taskExecutor;
	public static Executor pool;
	public static Executor networkPool;
	public static Executor cacheExecutor;
	public static Executor networkExecutor;
	public static Executor loadExecutor;

	// BaseHttpTask.stream: the body of the last response. parseXml closes what it parses; a body
	// left unparsed is closed here before the next request, so that its connection goes back to
	// the client's pool (2 per host).
	private static Field streamField;

	/**
	 * A cached pool creates threads as needed and reuses idle ones, with no upper bound.
	 */
	private final ExecutorService threads = Executors.newCachedThreadPool();
	private final ThreadLocal<HttpTask> tasks = new ThreadLocal<HttpTask>() {
		// initClient runs once per thread, on that thread's first tasks.get() call.
		@Override
		protected HttpTask initialValue() {
			HttpTask task = new HttpTask();
			task.initClient();
			return task;
		}
	};

	public ExecutorHolder(Context context) {
		backgroundExecutor = Executors.newCachedThreadPool();
		taskExecutor = Executors.newCachedThreadPool();
		pool = Executors.newCachedThreadPool();
		networkPool = Executors.newCachedThreadPool();
		cacheExecutor = Executors.newCachedThreadPool();
		networkExecutor = Executors.newCachedThreadPool();
		loadExecutor = Executors.newCachedThreadPool();
		executor = this;
	}

	public final void execute(Runnable runnable) {
		threads.execute(runnable);
	}

	/**
	 * 解析本线程上一次请求的返回数据，100 表示解析成功
	 */
	public final int execute(TextHandler handler) {
		return tasks.get().parseXml(handler);
	}

	public final int post(String url, Map params) {
		// Each key and value is cast to String, so any other type throws ClassCastException. The
		// array is sized from the map, so every slot gets filled.
		BasicNameValuePair[] pairs = new BasicNameValuePair[params.size()];
		Iterator iterator = params.entrySet().iterator();
		for (int i = 0; iterator.hasNext(); i++) {
			Map.Entry entry = (Map.Entry) iterator.next();
			pairs[i] = new BasicNameValuePair((String) entry.getKey(),
					(String) entry.getValue());
		}
		return post(url, pairs);
	}

	public final int post(String url, BasicNameValuePair... pairs) {
		HttpTask task = tasks.get();
		// Releasing first means a response body that was never parsed does not keep holding a
		// pooled connection while the new request waits.
		release(task);
		return task.post(url, pairs);
	}

	public final int get(String url) {
		HttpTask task = tasks.get();
		release(task);
		return task.get(url);
	}

	/** 关闭上一次请求的返回数据，释放连接 */
	private static void release(HttpTask task) {
		try {
			// The reflective Field lookup is cached in a static after its first success. If
			// BaseHttpTask has no field named stream, the catch only prints the trace and the
			// request goes ahead.
			if (streamField == null) {
				streamField = BaseHttpTask.class.getDeclaredField("stream");
				streamField.setAccessible(true);
			}
			InputStream stream = (InputStream) streamField.get(task);
			if (stream != null) {
				stream.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
