/*
 * Starts playback of a URL, first resolving addresses under a fixed player prefix into a direct
 * stream address. Such a URL is fetched on a DownThread, the address is cut from the returned
 * text, and it is posted to PlayHandler. The handler feeds it back into getRealUrlToPlay on the
 * handler's thread. Any other URL opens VideoSimpleActivity with the title and URL.
 */
package com.belvenix.mobile.zshcclient.player;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.belvenix.mobile.zshcclient.R;
import com.belvenix.mobile.zshcclient.base.BaseActivity;
import com.belvenix.mobile.zshcclient.utils.NetUtil;
import com.belvenix.mobile.zshcclient.utils.TipUtil;

import java.lang.ref.SoftReference;

public class PlayModel {
	private DownThread mThread;
	private String mTitle;
	private PlayHandler mHandler;
	private BaseActivity mActivity;
	
	public PlayModel (BaseActivity activity, String title) {
		this.mTitle = title;
		// The handler binds to the looper of the thread that builds this object. Construction must
		// therefore happen on a thread with a looper, such as the UI thread.
		this.mHandler = new PlayHandler (this);
		this.mActivity = activity;
	}
	
	public void getRealUrlToPlay (String playUrl) {
		if (playUrl.startsWith ("http://player.belvenix.com/hls.php/pid/")) {
			mThread = new DownThread (playUrl);
			mThread.start ();
		}else {
			Intent intent = new Intent (mActivity, VideoSimpleActivity.class);
			intent.putExtra ("title", mTitle);
			intent.putExtra ("playUrl", playUrl);
			mActivity.startToActivity (intent, R.anim.in_from_scale, R.anim.out_to_fade);
		}
	}
	
	private class DownThread extends Thread {
		private String url;
		
		public DownThread (String url) {
			this.url = url;
		}
		
		@Override
		public void run() {
			try {
				String datas = NetUtil.http_get_string (url);
				int head = datas.indexOf ("http://");
				int end = datas.indexOf ("#", head) - 2;
				String endUrl = datas.substring (head, end);
				Message msg = mHandler.obtainMessage ();
				msg.obj = endUrl;
				mHandler.sendMessage (msg);
			} catch (Exception e) {
				// No address was read, so the user is told instead of getting nothing.
				mActivity.runOnUiThread (new Runnable () {
					@Override
					public void run() {
						TipUtil.createToastAndShow (mActivity, R.string.error_path);
					}
				});
			}
		}
	}
	
	private static class PlayHandler extends Handler {
		private SoftReference<PlayModel> mReference;
		
		public PlayHandler (PlayModel activity) {
			mReference = new SoftReference<PlayModel> (activity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			PlayModel model = mReference.get ();
			if (model != null) {
				model.getRealUrlToPlay ((String) msg.obj);
			}
		}
	}

}
