/*
 * Deletes cached data and images recursively.
 */
package com.belvenix.mobile.zshcclient.utils;

import android.content.Context;

import java.io.File;

/**
 * 清除缓存
 */
public class CacheCleanUtil {

	/**
	 * 删除缓存的数据、图片以及应用的缓存目录中的内容
	 */
	public static void cleanAllCache(Context context) {
		deleteFile(new File(SDcardUtil.CACHE_DATA));
		deleteFile(new File(SDcardUtil.CACHE_SMALL_IMAGE));
		// The app cache directory itself is kept and only its contents go. The two SD card
		// directories are deleted along with their contents.
		File[] files = context.getCacheDir().listFiles();
		if (files != null) {
			for (File file : files) {
				deleteFile(file);
			}
		}
	}

	/**
	 * 删除文件，目录连同其中的内容一起删除
	 */
	private static void deleteFile(File file) {
		File[] files = file.listFiles();
		if (files != null) {
			for (File child : files) {
				deleteFile(child);
			}
		}
		// Children are deleted first because a directory only deletes once it is empty. listFiles
		// returns null for plain or missing files, which ends the recursion.
		file.delete();
	}
}
