/*
 * Keeps the logged-in user's telephone, name, email and uid in a SharedPreferences file named
 * after the app name resource plus "_user". A single shared instance is used, and each getInstance
 * call points it at the preferences from the given context. A user counts as logged in when the
 * stored uid is not 0.
 */
package com.belvenix.mobile.zshcclient.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.belvenix.mobile.zshcclient.R;

public class UserDataManager {

	private static UserDataManager mUserDatas = null;
	private SharedPreferences mPreferences;

	private UserDataManager() {
	}

	public static synchronized UserDataManager getInstance(Context context) {
		if (mUserDatas == null) {
			mUserDatas = new UserDataManager();
		}
		mUserDatas.mPreferences = context.getSharedPreferences(context
				.getString(R.string.app_name_)+"_user", 0);
		return mUserDatas;
	}

	public boolean saveUserInfo(String telephone, String password,
			String userName, String email, int uid) {
		SharedPreferences.Editor edit = mPreferences.edit();
		edit.putString("telephone", telephone);
		// The password key is removed instead of being written, so any earlier value is cleared.
		edit.remove("password");	// 密码不保存在本地
		edit.putString("userName", userName);
		edit.putString("email", email);
		edit.putInt("uid", uid);
		return edit.commit();
	}
	public boolean modifyPassword(String newPassword) {
		SharedPreferences.Editor edit = mPreferences.edit();
		edit.remove("password");	// 密码不保存在本地
		return edit.commit();
	}
	
	/**
	 * Blanks every field and sets uid to 0, so isLogin returns false afterwards.
	 */
	public boolean deleteUserInfo(){
		SharedPreferences.Editor edit = mPreferences.edit();
		edit.putString("telephone", "");
		edit.putString("password", "");
		edit.putString("userName", "");
		edit.putString("email", "");
		edit.putInt("uid",0);
		return edit.commit();
	}
	
	public boolean isLogin(){
		int id = mPreferences.getInt("uid", 0);
		if(id==0)return false;
		else return true;
	}
	public String getUserName(){
		return mPreferences.getString("userName", "");
	}
	public int getUid(){
	    return mPreferences.getInt("uid", 0);
	}
}
