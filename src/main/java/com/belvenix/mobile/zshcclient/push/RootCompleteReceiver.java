/*
 * Starts PushService on any broadcast it receives, but only while the saved push setting, on by
 * default, allows it.
 */
package com.belvenix.mobile.zshcclient.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class RootCompleteReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		if (PushManager.getInstance(context).judgeNeedPush()) {
			Intent i = new Intent(context,PushService.class);
			context.startService(i);
		}
	}
}
