/*
 * A video player view that shows a MediaPlayer, passed in by setMediaPlayer, on its SurfaceView.
 * Once the surface exists it sets the data source and prepares asynchronously. onPrepared seeks to
 * the saved position, starts playback and starts PlayHandler, which updates the time labels and
 * seek bar each second until an error or completion removes its messages. When the surface is
 * destroyed, the position is saved and playback paused, so a new surface resumes there. Control
 * taps play or pause, toggle the controller, reload the stream or pass a screen change out, and
 * setVideoSizeChanged resizes the surface to the video's aspect ratio.
 */
package com.belvenix.mobile.zshcclient.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belvenix.mobile.zshcclient.R;
import com.belvenix.mobile.zshcclient.utils.LogUtil;
import com.belvenix.mobile.zshcclient.utils.TipUtil;

import java.lang.ref.SoftReference;

public class PlayerView extends RelativeLayout implements SurfaceHolder.Callback, MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener,
        View.OnClickListener, SeekBar.OnSeekBarChangeListener, MediaPlayer.OnVideoSizeChangedListener,
        MediaPlayer.OnCompletionListener {

    /**
     * Playback position in ms, saved only in surfaceDestroyed; onPrepared seeks here, so a first
     * start and each refresh before any surface loss begin at 0.
     */
    private int mPosition = 0;
    private MediaPlayer mPlayer;
    private SurfaceView mSurfaceView;
    private SurfaceHolder mHolder;
    private SeekBar mSeekBar;
    /**
     * True while the user drags the seek bar, so the handler does not move the thumb under the
     * finger.
     */
    private boolean isTouching;
    private TextView mTitle_tv;
    private View mController_v;
    private View mClick_v;
    private Button mChange_btn;
    private Button mPlay_btn;
    private ProgressBar mWait_pb;
    private Button mRefresh_btn;
    private TextView mCurrent_tv;
    private TextView mTotal_tv;
    private OnChangeScreenClickListener mChaListener;
    /**
     * Last seek bar progress, applied only when the drag ends.
     */
    private int seekPosition;
    private String mPlayUrl;
    private OnCompletionListener mComListener;
    private int mPlayWidth;
    private int mPlayHeight;

    /**
     * Static with a SoftReference, so pending messages do not hold the view strongly. The
     * no-argument Handler binds to the Looper of the creating thread, which is the thread that
     * runs init.
     */
    private static class PlayHandler extends Handler {
        private SoftReference<PlayerView> mReference;

        public PlayHandler(PlayerView view) {
            super();
            mReference = new SoftReference<>(view);
        }


        @Override
        public void handleMessage(Message msg) {
            PlayerView host = mReference.get();
            if (host != null) {
                try {
                    // mDuration stays 0 until the player reports a nonzero duration; the seek bar
                    // max and total label are then set once and cached.
                    int duration = host.mDuration;
                    if (duration == 0) {
                        duration = host.mPlayer.getDuration();
                        if (duration != 0) {
                            host.mSeekBar.setMax(duration);
                            host.mTotal_tv.setText(intToTime(duration));
                            host.mDuration = duration;
                        }
                    }
                    host.mCurrent_tv.setText(intToTime(host.mPlayer.getCurrentPosition()));
                    if (!host.isTouching) {
                        host.mSeekBar.setProgress(host.mPlayer.getCurrentPosition());
                    }
                    // Reschedules itself each second. The loop ends when message 0 is removed, or
                    // when a player call throws IllegalStateException, because the catch skips
                    // this line.
                    sendEmptyMessageDelayed(0, 1000);
                } catch (IllegalStateException e) {
                }
            }
        }

        /**
         * Converts ms to "mm:ss" with seconds truncated. For example, 75500 gives 1 minute and
         * (75500-60000)/1000 = 15 seconds, so "01:15". Values under 1000 give "00:00", and 100
         * minutes or more give three minute digits.
         */
        private String intToTime(int time) {
            String min = "00";
            String second = ":00";
            if (time >= 1000 && time < 60000) {
                int temp = time / 1000;
                if (temp < 10) {
                    second = ":0" + temp;
                } else {
                    second = ":" + temp;
                }
            } else if (time >= 60000) {
                int temp = time / 60000;
                if (temp < 10) {
                    min = "0" + temp;
                } else {
                    min = "" + temp;
                }
                temp = (time - temp * 60000) / 1000;
                if (temp < 10) {
                    second = ":0" + temp;
                } else {
                    second = ":" + temp;
                }
            }
            return min + second;
        }

    }

    private PlayHandler mHandler;
    private int mDuration = 0;

    public PlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PlayerView(Context context) {
        super(context);
        init(context, null);
    }


    public void setTitle(CharSequence title) {
        mTitle_tv.setText(title);
    }

    /**
     * Registers this view as the surface callback, so surfaceCreated, which needs both the player
     * and playUrl, starts loading; the view also subscribes to the player's events.
     */
    public void setMediaPlayer(MediaPlayer player, String playUrl) {
        mPlayUrl = playUrl;
        mPlayer = player;
        if (mPlayer != null) {
            mHolder = mSurfaceView.getHolder();
            mHolder.setKeepScreenOn(true);
            mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            mHolder.addCallback(this);

        }
        mPlayer.setLooping(false);
        mPlayer.setOnBufferingUpdateListener(this);
        mPlayer.setOnErrorListener(this);
        mPlayer.setOnPreparedListener(this);
        mPlayer.setOnSeekCompleteListener(this);
        mPlayer.setOnVideoSizeChangedListener(this);
        mPlayer.setOnCompletionListener(this);
    }

    /**
     * Inflates the ViewStub that holds the time labels and seek bar. After inflation the stub
     * leaves the tree and findViewById returns null, so later calls do nothing.
     */
    public void setIsNoLive() {
        View v;
        ViewStub stub = (ViewStub) findViewById(R.id.vs);
        if (stub != null) {
            v = stub.inflate();
            mCurrent_tv = (TextView) v.findViewById(R.id.tv_current);
            mCurrent_tv.setText("00:00");
            mTotal_tv = (TextView) v.findViewById(R.id.tv_total);
            mTotal_tv.setText("00:00");
            mSeekBar = (SeekBar) v.findViewById(R.id.sb);
            mSeekBar.setOnSeekBarChangeListener(this);
        }
    }

    /**
     * Uses the title's visibility to stand for both title and controller, which are always shown
     * and hidden together.
     */
    public boolean isShowController() {
        return mTitle_tv.isShown();
    }

    public void showController() {
        mTitle_tv.setVisibility(VISIBLE);
        mController_v.setVisibility(VISIBLE);
    }

    public void hideController() {
        mTitle_tv.setVisibility(GONE);
        mController_v.setVisibility(GONE);
    }

    /**
     * The stub views must exist before init() wires the remaining views and listeners; the
     * controller starts hidden.
     */
    private void init(Context context, AttributeSet attrs) {
        inflate(context, R.layout.view_playmedia, this);
        setIsNoLive();
        init();
    }

    private void init() {
        mTitle_tv = (TextView) findViewById(R.id.tv_title);
        mController_v = findViewById(R.id.ll_video_controller);
        mClick_v = findViewById(R.id.rl_click);
        mSurfaceView = (SurfaceView) findViewById(R.id.sv);
        mRefresh_btn = (Button) findViewById(R.id.btn_refresh);
        mPlay_btn = (Button) findViewById(R.id.btn_play);
        mChange_btn = (Button) findViewById(R.id.btn_change_screen);
        mWait_pb = (ProgressBar) findViewById(R.id.pb);
        setListener();
        mHandler = new PlayHandler(this);
        hideController();
    }

    private void setListener() {
        mClick_v.setOnClickListener(this);
        mRefresh_btn.setOnClickListener(this);
        mPlay_btn.setOnClickListener(this);
        mChange_btn.setOnClickListener(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // setDataSource is allowed only in the Idle state, and reset returns the player there from
        // any state.
        mPlayer.reset();
        try {
            mPlayer.setDataSource(mPlayUrl);
            mPlayer.setDisplay(holder);
        } catch (Exception e) {
            // The player stays usable (the activity releases it), so refresh can try again. The
            // spinner stops and the bad address is told.
            mPlayer.reset();
            mWait_pb.setVisibility(GONE);
            TipUtil.createToastAndShow(getContext(), R.string.error_path);
            return;
        }
        // prepareAsync returns at once, and playback continues in onPrepared.
        mPlayer.prepareAsync();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        try {
            // In states such as Idle or Error these calls throw IllegalStateException, which is
            // ignored, so mPosition keeps its earlier value.
            mPosition = mPlayer.getCurrentPosition();
            mPlayer.pause();
        } catch (IllegalStateException e) {
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        mSeekBar.setProgress(mp.getCurrentPosition());
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // The spinner is visible only until the first prepare, so the controller is revealed
        // automatically just once.
        if (mWait_pb.isShown()) {
            mWait_pb.setVisibility(GONE);
            showController();
        }
        mp.seekTo(mPosition);
        mp.start();
        mPlay_btn.setBackgroundResource(R.drawable.slt_stop_media);
        // Starts the progress loop; the same message id 0 is what onError, onCompletion and
        // refresh remove.
        mHandler.sendEmptyMessage(0);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        mHandler.removeMessages(0);
        // Returning true marks the error handled, so MediaPlayer does not go on to call
        // onCompletion. reset keeps the player usable for play and refresh.
        mp.reset();
        return true;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // Converts the buffered percent to ms on the seek bar's scale; for example, a 200000 ms
        // duration at 40% gives 80000.
        mSeekBar.setSecondaryProgress(mp.getDuration() * percent / 100);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Records every change, including the handler's own setProgress calls, but only
        // onStopTrackingTouch applies it.
        seekPosition = progress;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        isTouching = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        isTouching = false;
        // onSeekComplete then syncs the bar to the position the player actually reached.
        mPlayer.seekTo(seekPosition);
    }

    @Override
    public void onClick(View v) {
        if (mPlayer != null) {
            switch (v.getId()) {
                case R.id.btn_play:
                    if (mPlayer.isPlaying()) {
                        LogUtil.printDebug("123", this, "duration is " + mPlayer.getDuration());
                        mPlayer.pause();
                        mPlay_btn.setBackgroundResource(R.drawable.slt_play_media);
                    } else {
                        mPlayer.start();
                        mPlay_btn.setBackgroundResource(R.drawable.slt_stop_media);
                    }
                    break;
                case R.id.rl_click:
                    if (isShowController()) {
                        hideController();
                    } else {
                        showController();
                    }
                    break;
                case R.id.btn_refresh:
                    // Shows the spinner again, so onPrepared will show the controller once more.
                    // The progress loop is removed only if the player was playing.
                    if (!mWait_pb.isShown()) {
                        mWait_pb.setVisibility(VISIBLE);
                    }
                    if (mPlayer.isPlaying()) {
                        mHandler.removeMessages(0);
                        mPlayer.stop();
                    }
                    mPlayer.reset();
                    try {
                        mPlayer.setDataSource(mPlayUrl);
                    } catch (Exception e) {
                        mPlayer.reset();
                        mWait_pb.setVisibility(GONE);
                        TipUtil.createToastAndShow(getContext(), R.string.error_path);
                        break;
                    }
                    // onPrepared then seeks to mPosition, which reflects the last surface loss,
                    // not the moment of refresh.
                    mPlayer.prepareAsync();
                    break;
                case R.id.btn_change_screen:
                    if (mChaListener != null) {
                        mChaListener.onChangeScreenClick();
                    }
                    break;
            }
        }
    }

    /**
     * Fits the source aspect ratio inside the view; for landscape the view's width and height are
     * swapped. For example, in a 1080x1920 view with a 1280x720 source, 0.5625 < 1.78, so the
     * width is 1080 and the height is 1080*720/1280 = 607.
     */
    public void computeWidthAndHeight(float sourceWidth, float sourceHeight, boolean isPortrait) {
        float screenWidth = 0;
        float screenHeight = 0;
        if (isPortrait) {
            screenWidth = getWidth();
            screenHeight = getHeight();
        } else {
            screenWidth = getHeight();
            screenHeight = getWidth();
        }
        if (screenWidth / screenHeight > sourceWidth / sourceHeight) {
            mPlayHeight = (int) screenHeight;
            mPlayWidth = (int) (screenHeight * sourceWidth / sourceHeight);
        } else {
            mPlayWidth = (int) screenWidth;
            mPlayHeight = (int) (screenWidth * sourceHeight / sourceWidth);
        }
        LogUtil.printDebug("123", this, "screenWidth = " + screenWidth + " , screenHeight = " + screenHeight + " , sourceWidth = " + sourceWidth + " , sourceHeight = " + sourceHeight
                + " , mPlayWidth = " + mPlayWidth + " , mPlayHeight = " + mPlayHeight);
    }


    public void setVideoSizeChanged(int width, int height, boolean isPortrait){
        // Skips zero sizes, which the player can report before it knows the video size, and which
        // would divide by zero in computeWidthAndHeight.
        if (width == 0 || height == 0) {
            return;
        } else {
            computeWidthAndHeight(width, height, isPortrait);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mSurfaceView.getLayoutParams();
            params.width = mPlayWidth;
            params.height = mPlayHeight;
            mSurfaceView.setLayoutParams(params);
            // Makes the surface buffer follow the new layout size.
            mHolder.setSizeFromLayout();
        }
    }
    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        // Player callbacks always size for portrait; landscape must be requested by calling
        // setVideoSizeChanged directly.
        setVideoSizeChanged(width,height,true);
    }

    public interface OnChangeScreenClickListener {
        void onChangeScreenClick();
    }

    public void setOnChangeScreenClickListener(OnChangeScreenClickListener l) {
        mChaListener = l;
    }

    public interface OnCompletionListener {
        void onCompletion(MediaPlayer mp);
    }

    public void setOnCompletionListener(OnCompletionListener l) {
        mComListener = l;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mComListener != null) {
            mComListener.onCompletion(mp);
        }
        // Stops the progress loop after the listener has been told.
        mHandler.removeMessages(0);
    }
}
