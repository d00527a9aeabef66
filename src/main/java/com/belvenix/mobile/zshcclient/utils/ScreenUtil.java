/*
 * Reads the display width in pixels from the context's resource display metrics on each call.
 */
package com.belvenix.mobile.zshcclient.utils;

import android.content.Context;

/**
 * 屏幕工具
 */
public class ScreenUtil {

	/**
	 * @return 屏幕宽度（像素）
	 */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
