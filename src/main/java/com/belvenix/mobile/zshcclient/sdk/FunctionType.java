/*
 * Holds one string code per column type as a public constant; for example, NEWS_TYPE is "xinwen".
 * The class has no behaviour of its own.
 */
package com.belvenix.mobile.zshcclient.sdk;

/**
 * 栏目信息类
 * 
 */
public class FunctionType {
	
	public static final String NEWS_TYPE = "xinwen";
	
	public static final String VIDEO_TYPE = "dianbo";
	
	public static final String LIVE_TYPE = "zhibo";
	
	public static final String SERVICE_TYPE = "bianmin";
	
	public static final String CLASSIFY_TYPE = "fenlei";
	
	public static final String PLAY_TYPE = "wanzhuan";
	
	public static final String PHOTO_TYPE = "tuwen";
	
	public static final String UPLOAD_TYPE = "baoliao";

	public static final String WEB_TYPE = "wangye";
	
	public static final String GAME_TYPE = "youxi";
	
	public static final String SET_TYPE = "shezhi";
}
