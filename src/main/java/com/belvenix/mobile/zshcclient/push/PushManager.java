/*
 * Polls a server for push news while enabled and shows each item as a status-bar notification that
 * opens NewsDetailActivity. One instance, created on the first getInstance call, holds a private
 * preferences file with the user's push choice and the publish time of the last item shown.
 * startPush sets the volatile openPush flag and starts a PushThread. The thread checks for a
 * network, asks NewWAPI for news after the saved time, notifies and stores the new time on status
 * "ok", then sleeps Constants.SLEEPTIME and loops until stopPush has cleared the flag.
 */
package com.belvenix.mobile.zshcclient.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.RemoteViews;

import com.belvenix.mobile.zshcclient.R;
import com.belvenix.mobile.zshcclient.activity.NewsDetailActivity;
import com.belvenix.mobile.zshcclient.model.info.NewsInfo;
import com.belvenix.mobile.zshcclient.sdk.Constants;
import com.belvenix.mobile.zshcclient.sdk.NewWAPI;
import com.belvenix.mobile.zshcclient.utils.LogUtil;
import com.belvenix.mobile.zshcclient.utils.TipUtil;

/**
 * 控制推送的类
 * 
 */
public class PushManager {

	/**
	 * Push管理类
	 */
	private static PushManager mPushManager;

	/**
	 * Preferences用于获取设定推送与否的参数
	 */
	private SharedPreferences mPreferences;

	/**
	 * 上下文
	 */
	private Context mContext;

	/**
	 * 是否推送
	 */
	private volatile boolean openPush;

	private PushManager() {

	}

	/**
	 * 获得初始化后的对象
	 * @param context is The callerContext
	 * @return The PushManager
	 */
	public static synchronized PushManager getInstance(Context context) {
		// Only the first caller's context is kept; later calls return the same instance and ignore
		// their context. The file name is the app_name_ string plus "_push".
		if (null == mPushManager) {
			mPushManager = new PushManager();
			mPushManager.mPreferences = context.getSharedPreferences(context
					.getString(R.string.app_name_) + "_push",
					Context.MODE_PRIVATE);
			mPushManager.mContext = context;
		}
		
		return mPushManager;
	}

	/**
	 * 开始推送
	 */
	public void startPush() {
		// Every call starts another PushThread; the flag is volatile so a running thread sees a
		// later stopPush.
		openPush = true;
		new PushThread().start();
	}

	/**
	 * 停止推送
	 */
	public void stopPush() {
		// The thread ends at its next wake-up, up to one SLEEPTIME (20 minutes) later, and sends
		// no further request.
		openPush = false;
	}

	/**
	 * 判断是否需要推送
	 * @return is
	 */
	public boolean judgeNeedPush() {
		// Defaults to true, so push stays on until setNeedPush(false) has been saved.
		return mPreferences.getBoolean("openedPush", true);
	}

	/**
	 * 记录与否设定推送的结果
	 * @param is
	 * @return saveSuccess
	 */
	public boolean setNeedPush(boolean is) {
		SharedPreferences.Editor mEditor = mPreferences.edit();
		mEditor.putBoolean("openedPush", is);
		
		// commit writes synchronously and returns whether the write succeeded.
		return mEditor.commit();
	}

	/**
	 * 获取上一次推送的时间
	 * @return updateTime
	 */
	private String getLastPushTime() {
		// "0" until a publish time has been saved; it is sent to the server as the point after
		// which news is wanted.
		return mPreferences.getString("pushTime", "0");
	}

	/**
	 * 记录这次推送的时间，以免下次收到重复的推送信息
	 * @param time
	 * @return saveTimeSuccess
	 */
	public boolean saveLastPushTime(String time) {
		SharedPreferences.Editor mEditor = mPreferences.edit();
		mEditor.putString("pushTime", time);
				
		return mEditor.commit();
	}

	/**
	 * 在status bar中显示推送
	 * @param nInfo
	 */
	@SuppressWarnings("deprecation")
	private void sendNotice(NewsInfo nInfo) {
		
		Intent nIntent = new Intent(mContext, NewsDetailActivity.class);
		nIntent.putExtra("info", nInfo);
		// With request code 0 and FLAG_UPDATE_CURRENT, each new notice updates the extras of the
		// same PendingIntent, so a tap opens the latest item.
		PendingIntent pIntent = PendingIntent.getActivity(mContext, 0,
				nIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		RemoteViews views = new RemoteViews(mContext.getPackageName(), R.layout.view_notification);
		views.setImageViewResource(R.id.iv_icon, R.drawable.ic_launcher);
		views.setTextViewText(R.id.tv_title, nInfo.title);
		views.setOnClickPendingIntent(R.id.self, pIntent); 
		
		//创建一个Notification
        Notification notification = new Notification(R.drawable.ic_launcher,nInfo.title,System.currentTimeMillis());
        // AUTO_CANCEL removes the notice when tapped; DEFAULT_ALL uses the default sound,
        // vibration and lights.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notification.defaults = Notification.DEFAULT_ALL;
        notification.contentView = views;

        NotificationManager manager = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id makes each new push replace the previous notice instead of adding another.
        manager.notify(Constants.PUSH_NOTIFICATION_ID, notification);
	}

	private class PushThread extends Thread {

		@Override
		public void run() {
			super.run();
			
			while (true) {
				// Without a network the request is skipped, but the thread still sleeps and loops.
				if (TipUtil.judgeHasNet(mContext, false, null)) {
	 				NewsInfo nInfo = new NewsInfo();
	 				NewWAPI.get_push_info(nInfo, getLastPushTime());
	 				LogUtil.printDebug("123", this, nInfo.toString());
	 				
	 				if ("ok".equals(nInfo.status)) {
	 					sendNotice(nInfo);
	 					
	 					// The time is only saved when non-empty. Otherwise the old time stays, and
	 					// the next poll sends that same time again.
	 					if (null != nInfo.publishTime
	 							&& !"".equals(nInfo.publishTime)) {
	 						saveLastPushTime(nInfo.publishTime);
	 					}
					}	 				
				}
				
				try {
					// An interrupt only ends the sleep early; the flag check below still decides
					// whether to go on.
					sleep(Constants.SLEEPTIME);
				} catch (InterruptedException e) {
				}
				
				// Checked after the sleep, so a stop during the sleep ends the loop without
				// another request.
				if (!openPush) {
					break;
				}
			}
		}
	}
}
