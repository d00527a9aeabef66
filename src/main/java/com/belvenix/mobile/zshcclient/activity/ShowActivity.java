/*
 * Splash screen that shows a cached image with a scale animation while LoadMainInfoTask fetches
 * the main data in the background. The task queues icon prefetches and holds the splash for at
 * least Constants.WAIT_TIME_SHOW milliseconds. It then opens MainActivity with the loaded
 * MainInfo, or shows a no-data dialog whose confirm button finishes the activity. isFinished is
 * set in onDestroy and stops the task from touching the UI after the activity is gone.
 */
package com.belvenix.mobile.zshcclient.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.belvenix.mobile.zshcclient.R;
import com.belvenix.mobile.zshcclient.base.BaseActivity;
import com.belvenix.mobile.zshcclient.model.ShowImageManager;
import com.belvenix.mobile.zshcclient.model.info.FidInfo;
import com.belvenix.mobile.zshcclient.model.info.MainInfo;
import com.belvenix.mobile.zshcclient.sdk.ChannelManager;
import com.belvenix.mobile.zshcclient.sdk.Constants;
import com.belvenix.mobile.zshcclient.sdk.NewWAPI;
import com.belvenix.mobile.zshcclient.utils.TipUtil;
import com.belvenix.mobile.zshcclient.utils.imageloader.ImageLoaderFactory;
import com.belvenix.mobile.zshcclient.widget.dialog.SingleButtonDialogLayout.OnConfirmClickListener;

/**
 * @ClassName ShowActivity
 * @Description 启动界面
 * 
 */
public class ShowActivity extends BaseActivity implements OnConfirmClickListener {
    
    private ShowActivity thisActivity;
    private ImageView mShow_iv;
    /**
     * Written on the UI thread in onDestroy and read in onPostExecute, which also runs on the UI
     * thread, so no locking is needed.
     */
    private boolean isFinished = false;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_show;
    }

    @Override
    protected void initBase() {
        thisActivity = this;
        mShow_iv = (ImageView)findViewById(R.id.iv);
    }

    @Override
    protected void doBase() {
        Bitmap bm = ShowImageManager.getShowImage(mType);
        // The image is made visible and animated only when ShowImageManager returns a bitmap for
        // this mType.
        if (ShowImageManager.getShowImage(mType) != null && !isFinished) {
            mShow_iv.setImageBitmap(bm);
            mShow_iv.setVisibility(View.VISIBLE);
            mShow_iv.startAnimation(AnimationUtils.loadAnimation(thisActivity, R.anim.show_scale));
        }
        LoadMainInfoTask task = new LoadMainInfoTask();
        task.execute();
    }
    
    @Override
    protected void onDestroy() {
        isFinished = true;
        super.onDestroy();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back ends the splash at once; the task keeps running, but onPostExecute skips its work
        // once onDestroy has set isFinished.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    public void onConfirmClick() {
        finish();
    }
    
    private class LoadMainInfoTask extends AsyncTask<Void, Void, Void>{
        private long startTime;
        private MainInfo mInfo;
        @Override
        protected void onPreExecute() {
            // Taken on the UI thread before loading starts, so the minimum wait includes the
            // network time.
            startTime = System.currentTimeMillis();
        }

        @Override
        protected Void doInBackground(Void... params) {
            mInfo = new MainInfo();
            NewWAPI.get_main_data(mInfo, mType);
            // Icons are prefetched and the colour is reset only for an "ok" response; any other
            // status leads to the no-data dialog.
            if("ok".equals(mInfo.status)){
                for(int i = 0; i < mInfo.fidList.size(); i++){
                    FidInfo fInfo = mInfo.fidList.get(i);
                    // Posts one DownloadRunnable per fid icon to the UI thread, which starts each
                    // image load there.
                    runOnUiThread(new DownloadRunnable(fInfo.icon));
                }
                // On success, the channel colour is reset to the app default.
                ChannelManager.getInstance(thisActivity).setChannelColor(Constants.APP_DEFUALT_COLOR);
            }
            // Pads the total time up to WAIT_TIME_SHOW; for example, with a wait of 3000 ms and a
            // load of 1200 ms it sleeps 1800 ms, and a load over 3000 ms means no sleep.
            long tempTime = System.currentTimeMillis() - startTime;
            if(tempTime < Constants.WAIT_TIME_SHOW){
                try {
                    Thread.sleep(Constants.WAIT_TIME_SHOW - tempTime);
                } catch (InterruptedException e) {
                }
            }
            return null;
        }
        
        @Override
        protected void onPostExecute(Void result) {
            // Skips everything if the activity was destroyed during the load, so no dialog or new
            // screen appears afterwards.
            if(!isFinished){
                if("ok".equals(mInfo.status)){
                    Intent intent = new Intent(thisActivity, MainActivity.class);
                    // MainActivity gets the whole loaded MainInfo under "info", so it does not
                    // need to fetch it again.
                    intent.putExtra("info", mInfo);
                    startToActivity(intent, R.anim.in_from_right, R.anim.out_to_left);
                    finish();
                }else{
                    // Stops the splash animation before the dialog appears.
                    mShow_iv.clearAnimation();
                    TipUtil.showNoDataDialog(thisActivity, thisActivity);
                }
            }
            
        }
        
    }
    
    private class DownloadRunnable implements Runnable {
        private String  url;

        public DownloadRunnable(String url) {
            this.url = url;
        }

        @Override
        public void run() {
            // A null target view means the image is only loaded by URL and not shown anywhere.
            ImageLoaderFactory.createSimpleImageViewLoader().loadImage(null, url);
        }
    }
}
