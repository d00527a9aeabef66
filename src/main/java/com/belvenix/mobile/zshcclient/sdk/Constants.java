/*
 * App-wide constants. Times are in milliseconds; for example, SLEEPTIME = 1000*60*20 = 1,200,000
 * ms, the 20-minute gap between push polls.
 */
package com.belvenix.mobile.zshcclient.sdk;

/**
 * 常量类
 * 
 */
public class Constants {
	/**
	 * Fallback for ChannelManager.getChannelColor, and so for the video title bar colour.
	 */
	public static final int APP_DEFUALT_COLOR = 0xFF0061AE;
	
	public static final String APP_PACKAGE_NAME = "com.belvenix.mobile.zshcclient";
	
	public static final int MAIN_DOUBLE_CLICK_TIME = 3000;
	
	public static final int TIPVIEW_TIME = 5000;
	
	public static final String SQL_NAME = "zshc";
	
	public static final int SQL_VERSION = 1;
	
	public static final String SDCARD_DIR_NAME = "zshc";
	
	public static final String SETTING_RECOMMEND = "向您推荐掌上鹤城客户端，下载地址：http://download.example/appdown.html";
	
	public static final int UPLOAD_MAX_IMAGE_COUNT = 10;
	
	public static final int IMAGEWALL_TIME = 5000;
	
	/**
	 * One shared id, so each push notification replaces the previous one.
	 */
	public static final int PUSH_NOTIFICATION_ID = 1001161041;
	
	public static final int WAIT_TIME_LAUNCH = 2000;
	
	public static final int WAIT_TIME_SHOW = 2000;
	
	public static final int WAIT_HTTP = 40000;
	
	public static final long SLEEPTIME = 1000*60*20;
}
