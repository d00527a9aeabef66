package com.belvenix.mobile.zshcclient.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.belvenix.mobile.zshcclient.R;

/**
 * Process-wide holder of the chosen font setting, stored in preferences named after the app.
 */
public class FontManager {

	private SharedPreferences mPreferences;
	private static FontManager manager;

	private FontManager() {

	}

	/**
	 * The preferences are rebound on every call, using whatever context was passed last.
	 */
	public static final synchronized FontManager getInstance(Context context) {
		if (manager == null) {
			manager = new FontManager();
		}
		manager.mPreferences = context.getSharedPreferences(context
				.getString(R.string.app_name_) + "font", 0);
		return manager;
	}

	/**
	 * Returns 10002 when no font has been saved yet.
	 */
	public int getFont() {
		return mPreferences.getInt("font", 10002);
	}

	public void setFont(int font) {
		mPreferences.edit().putInt("font", font).commit();
	}

}
