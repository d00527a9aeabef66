/*
 * Caches the launch image for each mType. doDownShowImage downloads the image only when the URL
 * differs from the one saved in preferences, stores it as launch.png in that type's folder, and
 * then saves the URL. getShowImage reads the first file in the folder.
 */
package com.belvenix.mobile.zshcclient.model;

import android.content.SharedPreferences;
import android.graphics.Bitmap;

import com.belvenix.mobile.zshcclient.R;
import com.belvenix.mobile.zshcclient.base.BaseActivity;
import com.belvenix.mobile.zshcclient.utils.BitmapUtil;
import com.belvenix.mobile.zshcclient.utils.LogUtil;
import com.belvenix.mobile.zshcclient.utils.NetUtil;
import com.belvenix.mobile.zshcclient.utils.SDcardUtil;

import java.io.File;

public class ShowImageManager {

	public final static void doDownShowImage(BaseActivity activity, String url) {
		SharedPreferences preferences = activity.getSharedPreferences(
				activity.getString(R.string.app_name_) + "_launch_" + activity.mType, 0);
		File dir = new File(SDcardUtil.LAUNCH_IMAGE +  activity.mType + "/");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File[] files = dir.listFiles();
		if (files != null && files.length > 0) {
			String saveUrl = preferences.getString("url", "");
			// The condition is true when no URL was saved or the URL has changed. In that case the
			// cached files are deleted and a fresh download follows; an unchanged URL returns
			// early.
			if ("".endsWith(saveUrl) || !url.equals(saveUrl)) {
				for (int i = 0; i < files.length; i++) {
					files[i].delete();
				}
			} else {
				return;
			}
		}
		// Also reached when the folder is empty, whatever URL is saved.
		Bitmap bitmap = NetUtil.http_get_bitmap(url);
		if (bitmap != null) {
			boolean saveOk = BitmapUtil.writeBmpToFile(bitmap, new File(dir,
					"launch.png"), true);
			// The URL is saved only after the file is written, so a failed write leaves the old
			// value, and a later call tries again.
			if (saveOk) {
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString("url", url);
				if (editor.commit()) {
					LogUtil.printDebug("123", "", "成功");
				}
			}

		}

	}

	public final static Bitmap getShowImage(CharSequence type) {
		File dir = new File(SDcardUtil.LAUNCH_IMAGE +  type + "/");
		if (dir.exists()) {
			File[] files = dir.listFiles();
			if (files != null && files.length > 0) {
				// Takes files[0]; doDownShowImage deletes the other files before writing
				// launch.png.
				return BitmapUtil.readBmpFromFileNotCut(files[0]);
			}
		}
		return null;
	}

}
