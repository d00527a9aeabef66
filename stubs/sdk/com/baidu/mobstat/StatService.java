// Stand-in for Baidu Mobile Statistics' StatService (analytics library, not served by any
// registry): page visits are not recorded anywhere.
package com.baidu.mobstat;

import android.content.Context;

public class StatService {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
