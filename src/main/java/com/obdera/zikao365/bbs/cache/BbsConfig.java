/*
 * Static directory paths shared by the cache, photo and download code. They stay null until they
 * are set.
 */
package com.obdera.zikao365.bbs.cache;

/**
 * 本地目录，由 AppCacheHelper.init 设置。cacheDir 与 photoDir 以分隔符结尾。
 */
public final class BbsConfig {
	public static String cacheDir;
	public static String photoDir;
	public static String downloadDir;
}
