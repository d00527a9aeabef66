/*
 * Keeps one shared FontManager that stores the user's font size as an int in a preferences file
 * named from the app-name string plus "font". getFont falls back to MIDDLE_FONT when nothing has
 * been saved yet.
 */
package com.belvenix.mobile.zshcclient.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.belvenix.mobile.zshcclient.R;
import com.belvenix.mobile.zshcclient.base.FontSetCallback;

public class FontManager {

	private SharedPreferences mPreferences;
	private static FontManager manager;

	private FontManager() {

	}

	public static final synchronized FontManager getInstance(Context context) {
		if (manager == null) {
			manager = new FontManager();
		}
		// Fetched again on every getInstance call, so the instance always uses the preferences of
		// the most recent caller's context.
		manager.mPreferences = context.getSharedPreferences(context
				.getString(R.string.app_name_) + "font", 0);
		return manager;
	}

	/**
	 * Returns MIDDLE_FONT when no font has been saved yet.
	 */
	public int getFont() {
		return mPreferences.getInt("font", FontSetCallback.MIDDLE_FONT);
	}

	public void setFont(int font) {
		// commit writes synchronously; its success result is ignored.
		mPreferences.edit().putInt("font", font).commit();
	}

}
