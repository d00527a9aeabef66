/*
 * Saves the current channel's type, name and colour in a private preferences file named from the
 * app_name_ string plus "channel". One instance is made in the static block. Every getInstance
 * call rebinds it to the caller's context and that context's preferences, so the getters and
 * setters use the context of the latest call. Unset values fall back to "wxhc", the app_name
 * string and Constants.APP_DEFUALT_COLOR. Each setter commits synchronously and returns whether
 * the write succeeded.
 */
package com.belvenix.mobile.zshcclient.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.belvenix.mobile.zshcclient.R;

/**
 * 频率获取
 * 
 */
public class ChannelManager {

	private static ChannelManager manager;
	
	private SharedPreferences mPreferences;
	
	private Context mContext;
	
	private ChannelManager(){}
	
	static {
		manager = new ChannelManager();
	}
	
	public static final ChannelManager getInstance(Context context){
		manager.mPreferences = context.getSharedPreferences(context.getString(R.string.app_name_)+"channel",Context.MODE_PRIVATE);
		manager.mContext = context;
		return manager;
	}
	
	public boolean setChannelType(String type){
		return mPreferences.edit().putString("channelType", type).commit();
	}
	
	public CharSequence getChannelType(){
		return mPreferences.getString("channelType","wxhc");
	}
	
	public boolean setChannelName(String name){
		return mPreferences.edit().putString("channelName",name).commit();
	}
	
	public CharSequence getChannelName(){
		return mPreferences.getString("channelName", mContext.getString(R.string.app_name));
	}
	
	public boolean setChannelColor(int color){
		return mPreferences.edit().putInt("channelColor",color).commit();
	}
	
	public int getChannelColor(){
		return mPreferences.getInt("channelColor", Constants.APP_DEFUALT_COLOR);
	}
}
