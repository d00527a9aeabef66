/*
 * Plays one video, given by the "title" and "playUrl" intent extras, in a PlayerView that drives a
 * MediaPlayer this activity creates and releases. initBase colours the title bar, hands the player
 * and URL to the view, and registers the activity as the view's screen-toggle and completion
 * listener. The screen-toggle button requests the opposite orientation, and onConfigurationChanged
 * then shows or hides the title bar and controller and resizes the video. The back key and the end
 * of playback both close the activity with the same animation pair.
 */
package com.belvenix.mobile.zshcclient.player;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.View;

import com.belvenix.mobile.zshcclient.R;
import com.belvenix.mobile.zshcclient.base.BaseActivity;
import com.belvenix.mobile.zshcclient.sdk.ChannelManager;
import com.belvenix.mobile.zshcclient.widget.PlayerView;
import com.belvenix.mobile.zshcclient.widget.title.BaseTitleView;

/**
 * 视频播放Activity
 * 
 */
public class VideoSimpleActivity extends BaseActivity 
					 implements PlayerView.OnChangeScreenClickListener,PlayerView.OnCompletionListener{
	private MediaPlayer mPlayer;
	private PlayerView mPlayView;
	private BaseTitleView mTitleView;
	private String title;
	private String playUrl;
	private VideoSimpleActivity thisActvity;

	@Override
	protected int setLayoutId() {
		return R.layout.activity_playmedia;
	}


	@Override
	protected void initBase() {
		thisActvity = this;
		
		Intent intent = getIntent();
		// Either extra is null if the caller did not set it; both are passed on to the view
		// unchecked.
		title = intent.getStringExtra("title");
		playUrl = intent.getStringExtra("playUrl");
		
		
		mTitleView = (BaseTitleView) findViewById(R.id.btv);
		// The colour is the saved channel colour, or Constants.APP_DEFUALT_COLOR when none has
		// been saved.
		mTitleView.setBackgroundColor(ChannelManager.getInstance(thisActvity).getChannelColor());
		mTitleView.setTitle(R.string.video);

		mPlayView = (PlayerView) findViewById(R.id.pv);
		
		// The activity owns this player and frees it in onDestroy; the view only receives a
		// reference.
		mPlayer = new MediaPlayer();
		mPlayView.setOnChangeScreenClickListener(thisActvity);
		mPlayView.setOnCompletionListener(thisActvity);
		mPlayView.setTitle(title);
		mPlayView.setMediaPlayer(mPlayer, playUrl);
		mPlayView.setIsNoLive();
	}

	@Override
	protected void onDestroy() {
		// Frees the player from initBase; it cannot be used after this call.
		mPlayer.release();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Consuming back here makes the activity close with the custom animations instead of the
		// default transition.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishCurrentActivity(R.anim.in_from_fade,R.anim.out_to_scale);
			handled = true;
		}else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		boolean isPortrait = false;
		int visibilty = View.GONE;
		// Portrait shows the title bar and the controller; any other orientation hides both,
		// leaving only the video.
		if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			isPortrait = true;
			visibilty = View.VISIBLE;
			mPlayView.showController();
		}else{
			isPortrait = false;
			mPlayView.hideController();
		}
		// The layout is only adjusted while playing, and any exception thrown in this block, such
		// as one from isPlaying in a bad player state, is ignored.
		try{
			if(mPlayer.isPlaying())
			{
				mTitleView.setVisibility(visibilty);
				mPlayView.setVideoSizeChanged(mPlayer.getVideoWidth(), mPlayer.getVideoHeight(), isPortrait);
			}
		}catch (Exception e) {
		}
	}

	@Override
	public void onChangeScreenClick() {
		// Only the orientation is requested here; the title bar and video size change in
		// onConfigurationChanged when that change is delivered.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// The end of playback closes the activity the same way the back key does.
		finishCurrentActivity(R.anim.in_from_fade,R.anim.out_to_scale);
	}
	
}
