/*
 * Builds the fixed directory paths the app uses on external storage and checks whether that
 * storage is mounted; every path is a plain string ending in "/", so callers append a file name
 * directly.
 */
package com.belvenix.mobile.zshcclient.utils;

import android.os.Environment;

import com.belvenix.mobile.zshcclient.sdk.Constants;

/**
 * SD卡上的目录，每个目录以"/"结尾，调用方直接在后面接文件名
 */
public class SDcardUtil {
	//客户端根目录
	public static final String CLIENT_PATH = Environment.getExternalStorageDirectory() + "/" + Constants.SDCARD_DIR_NAME + "/";
	//数据缓存
	public static final String CACHE_DATA = CLIENT_PATH + "cache/data/";
	//图片缓存
	public static final String CACHE_SMALL_IMAGE = CLIENT_PATH + "cache/image/";
	//启动图片
	public static final String LAUNCH_IMAGE = CLIENT_PATH + "launch/";
	//频道logo
	public static final String LOGO_IMAGE = CLIENT_PATH + "logo/";
	//上传的图片、录音
	public static final String UPLOAD_IMAGES = CLIENT_PATH + "upload/";
	//用户保存的图片
	public static final String IMAGE_SAVE_PATH = CLIENT_PATH + "save/";
	//下载的安装包
	public static final String DOWN_APP = CLIENT_PATH + "download/";

	/**
	 * @return SD卡是否已挂载
	 */
	public static boolean checkSdCardExists() {
		// True only for the fully mounted state; a read-only or removed card returns false.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
