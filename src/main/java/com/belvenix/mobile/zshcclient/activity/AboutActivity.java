/*
 * Shows an about page whose HTML comes from the server. initBase colours the title bar with the
 * channel colour and turns on JavaScript in the web view, then doBase starts LoadDataTask. The
 * task shows a waiting state and fills aInfo through NewWAPI.get_about_info with mType on a
 * background thread. Only a status of "ok" counts as success; then the returned content is
 * rendered and the title switches to the app name. Back leaves with a slide-out animation.
 */
package com.belvenix.mobile.zshcclient.activity;

import android.os.AsyncTask;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.belvenix.mobile.zshcclient.R;
import com.belvenix.mobile.zshcclient.base.BaseActivity;
import com.belvenix.mobile.zshcclient.model.info.AboutInfoNewVersion;
import com.belvenix.mobile.zshcclient.sdk.ChannelManager;
import com.belvenix.mobile.zshcclient.sdk.NewWAPI;
import com.belvenix.mobile.zshcclient.widget.title.ProgressTitleView;

public class AboutActivity extends BaseActivity {

	private WebView mWebView;
	private ProgressTitleView mTitleView;

	private AboutActivity thisActivity;
	private AboutInfoNewVersion aInfo;


	@Override
	protected int setLayoutId() {
		return R.layout.activity_about;
	}

	@Override
	protected void initBase() {
		thisActivity = this;

		mTitleView = (ProgressTitleView) findViewById(R.id.ptv);
		mTitleView.setBackgroundColor(ChannelManager.getInstance(thisActivity)
				.getChannelColor());
		mTitleView.setTitle("关于");

		mWebView = (WebView) findViewById(R.id.wv);
		mWebView.getSettings().setJavaScriptEnabled(true);
	}

	@Override
	protected void doBase() {
		new LoadDataTask().execute();
	}

	private class LoadDataTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			mTitleView.setWaiting(true);
		}

		@Override
		protected Boolean doInBackground(Void... arg0) {
			aInfo = new AboutInfoNewVersion();
			// aInfo is written on the background thread, and onPostExecute reads it only after
			// this method has returned.
			NewWAPI.get_about_info(aInfo,mType);
			if ("ok".equals(aInfo.status)) {
				return true;
			} else {
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			mTitleView.setWaiting(false);
			// On failure the waiting indicator is cleared, but nothing is loaded and the title
			// stays "关于".
			if (result) {
				mWebView.loadDataWithBaseURL("", aInfo.content, "text/html",
						"UTF-8", "");
				mTitleView.setTitle(R.string.app_name);
			}
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean callSuper = true;
		// Back is consumed here: returning true without calling super skips the default handling,
		// so the screen closes through finishCurrentActivity with the out_to_right animation.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishCurrentActivity(0, R.anim.out_to_right);
			callSuper = false;
		}
		if (callSuper) {
			return super.onKeyDown(keyCode, event);
		} else {
			return true;
		}
	}

}
