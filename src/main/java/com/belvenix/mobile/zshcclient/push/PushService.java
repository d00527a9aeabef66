/*
 * Ties push delivery to the service's lifecycle: onCreate starts push through PushManager and
 * onDestroy stops it.
 */
package com.belvenix.mobile.zshcclient.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 推送服务：创建时开始推送，销毁时停止推送
 */
public class PushService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		// Returns null, so the service can only be started, not bound.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// 服务运行期间只开始一次，重复startService不会多开推送线程
		PushManager.getInstance(getApplicationContext()).startPush();
	}

	@Override
	public void onDestroy() {
		PushManager.getInstance(getApplicationContext()).stopPush();
		super.onDestroy();
	}
}
