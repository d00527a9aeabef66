/*
 * Plays an audio stream from the intent's playUrl while showing a wall of recommended items above
 * a play/pause button. initBase binds the views, the channel colour and the MediaPlayer listeners.
 * doBase then prepares the stream asynchronously, loads the recommendations on an AsyncTask and
 * sizes the wall. onPrepared starts playback, onClick toggles it, and a player error or a rejected
 * call closes the activity. Tapping a wall item opens either a news detail or a web page, taken
 * from the list the task loaded.
 */
package com.belvenix.mobile.zshcclient.player;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvenix.mobile.zshcclient.R;
import com.belvenix.mobile.zshcclient.activity.NewsDetailActivity;
import com.belvenix.mobile.zshcclient.activity.WebDetailActivity;
import com.belvenix.mobile.zshcclient.base.BaseActivity;
import com.belvenix.mobile.zshcclient.model.info.NewsInfo;
import com.belvenix.mobile.zshcclient.model.info.ScrollImageInfo;
import com.belvenix.mobile.zshcclient.model.info.ScrollImageListInfo;
import com.belvenix.mobile.zshcclient.sdk.ChannelManager;
import com.belvenix.mobile.zshcclient.sdk.NewWAPI;
import com.belvenix.mobile.zshcclient.utils.TipUtil;
import com.belvenix.mobile.zshcclient.widget.imagewall.ImageWall;
import com.belvenix.mobile.zshcclient.widget.title.BaseTitleView;

import java.util.ArrayList;

public class RadioPlayActivity extends BaseActivity implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, View.OnClickListener, ImageWall.OnItemClickListener {
	private MediaPlayer mPlayer;
	
	private RadioPlayActivity thisActivity;
	
	private ImageWall mImageWall;
	private ImageButton play_ib;
	private BaseTitleView mTitleView;
	private View mFoot_v;
	
	/**
	 * Filled by the background task. onItemClick indexes it by wall position, which matches
	 * because the wall is built from the same list in the same order.
	 */
	private ScrollImageListInfo sInfo;
	private String playUrl;
	
	@Override
	protected int setLayoutId() {
		return R.layout.activity_radioplay;
	}

	@Override
	protected void initBase() {
		thisActivity = this;
		
		Intent intent = getIntent();
		String title = intent.getStringExtra("title");
		playUrl = intent.getStringExtra ("playUrl");
		
		mImageWall = (ImageWall) findViewById (R.id.iw);
		mImageWall.setOnItemClickListener (thisActivity);
		
		mTitleView = (BaseTitleView) findViewById (R.id.btv);
		mTitleView.setBackgroundColor (ChannelManager.getInstance (thisActivity).getChannelColor ());
		mTitleView.setTitle (R.string.radio);
		
		mFoot_v = (View) findViewById (R.id.ll);
		mFoot_v.setBackgroundColor (ChannelManager.getInstance (thisActivity).getChannelColor ());
		
		play_ib = (ImageButton) findViewById (R.id.ib);
		play_ib.setOnClickListener (thisActivity);
		
		mPlayer = new MediaPlayer();
		mPlayer.setOnPreparedListener (thisActivity);
		mPlayer.setOnErrorListener (thisActivity);
		TextView title_tv = (TextView) findViewById (R.id.tv);
		title_tv.setText (title);
	}
	
	@Override
	protected void doBase() {
		super.doBase();
		// reset returns the player to the idle state, the only state in which setDataSource is
		// accepted.
		mPlayer.reset ();
		try {
			mPlayer.setDataSource (playUrl);
		} catch (Exception e) {
			finishCurrentActivity ();
			return;
		}
		mPlayer.prepareAsync ();
		
		new LoadRecommendTask ().execute ();
		
		doChangeImage ();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		doChangeImage ();
	}
	
	/**
	 * Keeps the wall at a 320:200 ratio. In portrait, a screen 720 pixels wide gives a 720 by 450
	 * wall. In landscape, a screen 720 pixels tall gives 1152 by 720, and the title bar and footer
	 * are hidden.
	 */
	private void doChangeImage () {
		Resources resources = getResources ();
		final int orientation = resources.getConfiguration ().orientation;
		int screenWidth = resources.getDisplayMetrics ().widthPixels;
		int screenHeight = resources.getDisplayMetrics ().heightPixels;
		
		ViewGroup.LayoutParams params = mImageWall.getLayoutParams ();
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			params.width = screenWidth;
			params.height = screenWidth * 200/320;
			mTitleView.setVisibility (View.VISIBLE);
			mFoot_v.setVisibility (View.VISIBLE);
		}else {
			params.height = screenHeight;
			params.width = screenHeight * 320/200;
			mTitleView.setVisibility (View.GONE);
			mFoot_v.setVisibility (View.GONE);
		}
	}
	
	@Override
	public boolean onKeyDown (int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishCurrentActivity ();
			return true;
		} else {
			return super.onKeyDown (keyCode, event);
		}    	
	}

	@Override
	protected void onDestroy() {
		// Releasing the player frees its native resources; it must not be used after this.
		mPlayer.release();
		
		super.onDestroy();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// The toast shows the raw MediaPlayer what and extra codes. Returning true marks the error
		// as handled, so no completion callback follows.
		TipUtil.createToastAndShow (thisActivity, "what is : " + what + " , extra is : " + extra);
		finishCurrentActivity ();
		return true;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mp.start();
		play_ib.setImageResource (R.drawable.pause);
	}

	@Override
	public void onClick(View v) {
		// A start, pause or isPlaying call in a state the player does not allow throws, and the
		// activity closes instead of crashing.
		try {
			if (mPlayer.isPlaying()) {
				mPlayer.pause ();
				play_ib.setImageResource (R.drawable.play);
			}else {
				mPlayer.start();
				play_ib.setImageResource (R.drawable.pause);
			}
		} catch (Exception e) {
			finishCurrentActivity ();
		}
	}

	@Override
	public void onItemClick(ImageView view, int position) {
		ScrollImageInfo info = sInfo.scrollList.get (position);
		// An empty link means a local article: a NewsInfo carrying only tid, title and image is
		// passed to the news detail screen. Otherwise the link is handed to the web detail screen.
		if ("".equals (info.linkUrl)) {
			Intent intent = new Intent (thisActivity, NewsDetailActivity.class);
			NewsInfo nInfo = new NewsInfo ();
			nInfo.tid = info.tid;
			nInfo.title = info.title;
			nInfo.imageUrl = info.imageUrl;
			intent.putExtra ("info", nInfo);
			startToActivity (intent);
		}else {
			Intent intent = new Intent (thisActivity, WebDetailActivity.class);
			intent.putExtra ("url", sInfo.scrollList.get (position).linkUrl);
			startToActivity (intent);
		}
	}
	
	private class LoadRecommendTask extends AsyncTask<Void, Void, Void> {
		private ArrayList<ImageWall.WallInfo> wallList;

		@Override
		protected Void doInBackground(Void... params) {
			// sInfo is replaced on this worker thread and filled by NewWAPI before the wall
			// entries are built from its scrollList.
			sInfo = new ScrollImageListInfo ();
			NewWAPI.get_radio_news_list (sInfo, mType);
			
			wallList = new ArrayList<ImageWall.WallInfo>();
			wallList.clear ();
			
			for (int i = 0; i < sInfo.scrollList.size (); i++) {
				ScrollImageInfo info = sInfo.scrollList.get (i);
				ImageWall.WallInfo wInfo = new ImageWall.WallInfo (info.title, info.imageUrl);
				wallList.add (wInfo);
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			// onPostExecute runs on the UI thread, so the wall is updated there.
			mImageWall.setData (wallList);
		}
	}
}
