/*
 * Downloads each channel's logo into the external-storage logo folder, saving it under a file
 * named by the channel type. getImageBmp reads a logo back by that type.
 */
package com.belvenix.mobile.zshcclient.model;

import android.graphics.Bitmap;

import com.belvenix.mobile.zshcclient.model.info.ChannelInfo;
import com.belvenix.mobile.zshcclient.model.info.ChannelListInfo;
import com.belvenix.mobile.zshcclient.utils.BitmapUtil;
import com.belvenix.mobile.zshcclient.utils.NetUtil;
import com.belvenix.mobile.zshcclient.utils.SDcardUtil;

import java.io.File;

public class LogoManager {

	public static void saveImages(ChannelListInfo cInfo) {
		File dir = new File(SDcardUtil.LOGO_IMAGE);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		for (ChannelInfo info : cInfo.channelList) {
			Bitmap bmp = NetUtil.http_get_bitmap(info.logo);
			if (bmp != null) {
				// Naming the file by channel type lets getImageBmp(mType) find it. A logo whose
				// download returned null is skipped, so no file is written for it.
				File file = new File(dir, info.type);
				BitmapUtil.writeBmpToFile(bmp, file, true);
			}
		}
	}

	public static Bitmap getImageBmp(CharSequence mType) {
		Bitmap bmp = null;
		File dir = new File(SDcardUtil.LOGO_IMAGE);
		if (dir.exists()) {
			File file = new File(dir, mType.toString());
			if (file.exists()) {
				bmp = BitmapUtil.readBmpFromFileNotCut(file);
			}
		}
		// Null when the folder or the file for this type does not exist.
		return bmp;
	}
}
