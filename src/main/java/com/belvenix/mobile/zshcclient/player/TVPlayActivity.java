/*
 * Plays a video stream from the intent's playUrl on a SurfaceView and fits it inside the content
 * area with its aspect ratio kept. Preparation waits for the surface: surfaceCreated sets the
 * source and display and prepares asynchronously, and onPrepared starts playback. When the video
 * size is reported, the screen is forced to landscape, the surface is resized and centred, and the
 * progress bar is hidden. Taps on the content area toggle pause and show a play icon while paused;
 * any player error closes the screen.
 */
package com.belvenix.mobile.zshcclient.player;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvenix.mobile.zshcclient.R;
import com.belvenix.mobile.zshcclient.base.BaseActivity;
import com.belvenix.mobile.zshcclient.utils.LogUtil;
import com.belvenix.mobile.zshcclient.utils.TipUtil;

public class TVPlayActivity extends BaseActivity implements SurfaceHolder.Callback,
															MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener,
															MediaPlayer.OnVideoSizeChangedListener, View.OnClickListener {
	private SurfaceView mSurfaceView;
	private int sourceWidth;
	private int sourceHeight;
	private int mPlayWidth;
	private int mPlayHeight;
	
	private MediaPlayer mPlayer;
	
	private TVPlayActivity thisActivity;
	
	private ImageView play_iv;
	private RelativeLayout mContent_rl;
	private ProgressBar mWait_pb;
	private String playUrl;
	
	@Override
	protected int setLayoutId() {
		return R.layout.activity_tvplay;
	}

	@Override
	protected void initBase() {
		thisActivity = this;
		
		Intent intent = getIntent();
		String title = intent.getStringExtra("title");
		this.playUrl = intent.getStringExtra ("playUrl");
		LogUtil.printInfo ("123", this, "playUrl is " + playUrl);
		
		TextView title_tv = (TextView) findViewById (R.id.tv_title);
		mContent_rl = (RelativeLayout) findViewById (R.id.rl);
		mContent_rl.setOnClickListener (thisActivity);
		play_iv = (ImageView) findViewById (R.id.iv);
		mWait_pb = (ProgressBar) findViewById (R.id.pb);
		
		mSurfaceView = (SurfaceView) findViewById (R.id.sv);
		mPlayer = new MediaPlayer();
		mPlayer.setOnPreparedListener (thisActivity);
		mPlayer.setOnErrorListener (thisActivity);
		mPlayer.setOnVideoSizeChangedListener (thisActivity);
		SurfaceHolder holder = mSurfaceView.getHolder ();
		holder.setKeepScreenOn (true);
		holder.setType (SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		holder.addCallback (thisActivity);

		title_tv.setText (title);
	}

	@Override
	public boolean onKeyDown (int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishCurrentActivity(R.anim.in_from_fade, R.anim.out_to_scale);
			return true;
		} else {
			return super.onKeyDown (keyCode, event);
		}    	
	}
	
	@Override
	protected void onDestroy() {
		mPlayer.release();
		super.onDestroy();
	}

	@Override
	public void surfaceCreated (SurfaceHolder holder) {
		// Each new surface resets the player and prepares the stream again. Returning after the
		// surface was destroyed therefore starts the stream from the beginning.
		mPlayer.reset();
		try {
			mPlayer.setDataSource (playUrl);
		} catch (Exception e) {
			TipUtil.createToastAndShow (thisActivity, R.string.error_path);
			finishCurrentActivity (R.anim.in_from_fade, R.anim.out_to_scale);
			return;
		}
		mPlayer.setDisplay (holder);
		mPlayer.prepareAsync();
	}

	@Override
	public void surfaceChanged (SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed (SurfaceHolder holder) {
		// The surface is going away, so output is paused; the player itself is kept until
		// onDestroy.
		mPlayer.pause ();
	}

	@Override
	public void onPrepared (MediaPlayer mp) {
		mp.start();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		finishCurrentActivity (R.anim.in_from_fade, R.anim.out_to_scale);
		return true;
	}
	
	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		sourceWidth = width;
		sourceHeight = height;
		setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); 
		setVideoSizeChanged();
	}
	
	public void setVideoSizeChanged () {
		// Either dimension may be 0 while the size is not yet known. Skipping in that case also
		// keeps computeWidthAndHeight from dividing by zero.
		if (sourceWidth != 0 && sourceHeight != 0) {
			computeWidthAndHeight ();
			RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams (mPlayWidth, mPlayHeight);
			// -1 is RelativeLayout.TRUE, which turns the centring rule on.
			p.addRule (RelativeLayout.CENTER_IN_PARENT, -1);
			mSurfaceView.setLayoutParams (p);
			mSurfaceView.getHolder ().setSizeFromLayout ();
			mWait_pb.setVisibility (View.GONE);
		}
	}
	
	/**
	 * Fits the source into mContent_rl. A 1280x720 area with 640x480 video is relatively wider, so
	 * the height fills 720 and the width becomes 640*720/480 = 960. A 720x1280 area instead gives
	 * width 720 and height 480*720/640 = 540.
	 */
	private void computeWidthAndHeight () {
		int contentWidth = mContent_rl.getWidth ();
		int contentHeight = mContent_rl.getHeight ();
		LogUtil.printDebug ("123", this, "contentWidth = " + contentWidth + " , contentHeight = " + contentHeight 
											+ " , sourceWidth = " + sourceWidth + " , sourceHeight" + sourceHeight);
		// compare aspect ratios by cross-multiplying to avoid integer truncation
		if ((long) contentWidth * sourceHeight >= (long) sourceWidth * contentHeight) {
			mPlayHeight = contentHeight;
			mPlayWidth = sourceWidth * contentHeight / sourceHeight;
		}else {
			mPlayWidth = contentWidth;
			mPlayHeight = sourceHeight * contentWidth / sourceWidth;
		}
	}

	@Override
	public void onClick(View v) {
		// A start, pause or isPlaying call in a state the player does not allow throws and closes
		// the screen.
		try {
			if (mPlayer.isPlaying ()) {
				mPlayer.pause ();
				play_iv.setVisibility (View.VISIBLE);
			}else {
				mPlayer.start ();
				play_iv.setVisibility (View.GONE);
			}
		} catch (Exception e) {
			finishCurrentActivity (R.anim.in_from_fade, R.anim.out_to_scale);
		}
	}
	
}
