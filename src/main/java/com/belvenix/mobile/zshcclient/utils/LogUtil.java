/*
 * Formats "name : msg" and writes it to logcat at debug, info or error level, but only when
 * BuildConfig.DEBUG is true.
 */
package com.belvenix.mobile.zshcclient.utils;

import android.util.Log;

import com.belvenix.mobile.zshcclient.BuildConfig;

/**
 * 日志工具，只在DEBUG版本中输出
 */
public class LogUtil {

	public static void printDebug(String tag, Object who, Object msg) {
		if (BuildConfig.DEBUG) {
			Log.d(tag, getText(who, msg));
		}
	}

	public static void printInfo(String tag, Object who, Object msg) {
		if (BuildConfig.DEBUG) {
			Log.i(tag, getText(who, msg));
		}
	}

	public static void printError(String tag, Object who, Object msg) {
		if (BuildConfig.DEBUG) {
			Log.e(tag, getText(who, msg));
		}
	}

	/**
	 * 输出内容：调用者（字符串原样，对象取类名） + 信息
	 */
	private static String getText(Object who, Object msg) {
		// Example: passing this from an activity gives its simple class name, as in
		// "RecordActivity : done"; a null who gives "null : done".
		String name = (who == null || who instanceof String) ? String.valueOf(who)
				: who.getClass().getSimpleName();
		return name + " : " + msg;
	}
}
