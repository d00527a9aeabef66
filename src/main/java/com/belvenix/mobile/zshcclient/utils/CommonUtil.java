/*
 * Helpers that turn a content or file Uri into a file system path, and that find an activity's
 * layout root.
 */
package com.belvenix.mobile.zshcclient.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

/**
 * 通用工具
 */
public class CommonUtil {

	/**
	 * 从媒体库查询Uri对应的文件路径
	 * @return 文件路径，查不到时为null
	 */
	public static String uri2filePath(Context context, Uri uri) {
		String path = null;
		Cursor cursor = null;
		try {
			// Asks the provider for the DATA column. An exception, a null cursor or an empty
			// result all leave path null, and the finally block closes the cursor.
			cursor = context.getContentResolver().query(uri,
					new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return path;
	}

	/**
	 * uri2filePath查不到时的后备：file类型的Uri直接取路径
	 * @return 文件路径，不是file类型时为null
	 */
	public static String getPath(Context context, Uri uri) {
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
			return uri.getPath();
		}
		return null;
	}

	/**
	 * @return Activity通过setContentView设置的布局的根View
	 */
	public static View getRootView(Activity activity) {
		// android.R.id.content is the frame that setContentView fills, so child 0 is the inflated
		// layout root.
		return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}
}
