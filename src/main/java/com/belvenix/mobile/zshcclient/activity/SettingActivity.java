/*
 * Builds the settings screen as a list of SettingInfo rows, each carrying a label, a leading
 * number (2 for the push row, 1 for the rest) and a callback run when the row is tapped. initBase
 * gives the adapter and list view an empty list and colours the title bar. doBase then fills the
 * list and calls notifyDataSetChanged, so it relies on initBase having run first. onItemClick
 * looks up the tapped row by position and forwards the click to that row's callback. Cache
 * cleaning runs on a worker thread in CleanCacheTask, with a toast before and after.
 */
package com.belvenix.mobile.zshcclient.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;

import com.belvenix.mobile.zshcclient.R;
import com.belvenix.mobile.zshcclient.adapter.SettingAdapter;
import com.belvenix.mobile.zshcclient.adapter.SettingAdapter.SettingInfo;
import com.belvenix.mobile.zshcclient.adapter.SettingAdapter.SettingInfo.SettingCallback;
import com.belvenix.mobile.zshcclient.base.BaseActivity;
import com.belvenix.mobile.zshcclient.push.PushManager;
import com.belvenix.mobile.zshcclient.push.PushService;
import com.belvenix.mobile.zshcclient.sdk.ChannelManager;
import com.belvenix.mobile.zshcclient.update.UpdateManager;
import com.belvenix.mobile.zshcclient.utils.CacheCleanUtil;
import com.belvenix.mobile.zshcclient.utils.TipUtil;
import com.belvenix.mobile.zshcclient.widget.title.BaseTitleView;

import java.util.ArrayList;

/**
 * @ClassName SettingActivity
 * @Description 设置界面
 * 
 */
public class SettingActivity extends BaseActivity implements OnItemClickListener {
    
    private SettingActivity thisActivity;
    private BaseTitleView mTitleView;
    private ListView mListView;
    /**
     * Backing list for the adapter; list position equals index here, so the order of the add calls
     * in doBase decides which callback each row position gets.
     */
    private ArrayList<SettingInfo> setList;
    private SettingAdapter mAdapter;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initBase() {
        thisActivity = this;
        
        setList = new ArrayList<SettingInfo>();
        // The list is still empty at this point; rows appear only after doBase adds them and calls
        // notifyDataSetChanged.
        mAdapter = new SettingAdapter(thisActivity, setList);
        mListView = (ListView) findViewById(R.id.lv);
        mListView.setAdapter(mAdapter);
        // The activity itself receives taps, and onItemClick routes each one to the callback of
        // the row at that position.
        mListView.setOnItemClickListener(thisActivity);
        
        mTitleView = (BaseTitleView) findViewById(R.id.btv);
        // The title bar takes its colour from ChannelManager.
        mTitleView.setBackgroundColor(ChannelManager.getInstance(thisActivity).getChannelColor());
        mTitleView.setTitle(R.string.setting);
    }

    @Override
    protected void doBase() {
        SettingInfo feedback = new SettingInfo(1, getString(R.string.feedback), new SettingCallback() {
            
            @Override
            public void onClickCallback(View view, int position) {
                Intent intent = new Intent(thisActivity, FeedbackActivity.class);
                startToActivity(intent);
            }
        });
        SettingInfo cleanCache = new SettingInfo(1, getString(R.string.clean_cache), new SettingCallback() {
            
            @Override
            public void onClickCallback(View view, int position) {
                CleanCacheTask task = new CleanCacheTask();
                task.execute();
            }
        });
        // Push toggle: each tap reads the stored flag, writes its opposite, starts or stops
        // PushService to match and swaps the row icon.
        SettingInfo openPush = new SettingInfo(2, getString(R.string.open_push), new SettingCallback() {
            
            @Override
            public void onClickCallback(View view, int position) {
                // The icon is looked up inside the tapped row view, so only that row's image
                // changes.
                ImageView pushIv = (ImageView) view.findViewById(R.id.iv_push);
                Intent service = new Intent(thisActivity, PushService.class);
                if(PushManager.getInstance(thisActivity).judgeNeedPush()){
                    PushManager.getInstance(thisActivity).setNeedPush(false);
                    stopService(service);
                    pushIv.setImageResource(R.drawable.push_off);
                }else {
                    PushManager.getInstance(thisActivity).setNeedPush(true);
                    startService(service);
                    pushIv.setImageResource(R.drawable.push_on);
                }
            }
        });
        // Seeds the row with the stored flag before the list is shown, so it starts from the same
        // value the toggle reads on its first tap.
        openPush.needPush = PushManager.getInstance(thisActivity).judgeNeedPush();
        
        SettingInfo appraise = new SettingInfo(1, getString(R.string.appraise), new SettingCallback() {
            
            @Override
            public void onClickCallback(View view, int position) {
                // Builds a market: URI from this app's own package name, so the store opens on
                // this app's page.
                Uri uri = Uri.parse("market://details?id="+getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // NEW_TASK starts the store in its own task rather than on top of this activity's
                // stack.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Without a store app nothing can open the page, and the click is ignored.
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                }
            }
        });
        
        SettingInfo recommend = new SettingInfo(1, getString(R.string.recommend), new SettingCallback() {
            
            @Override
            public void onClickCallback(View view, int position) {
                // Share sheet: ACTION_SEND with a text type lets the user pick any app that
                // accepts plain text.
                Intent intent = new Intent(android.content.Intent.ACTION_SEND);    
                intent.setType("text/*");    
                intent.putExtra(Intent.EXTRA_TEXT, "向您推荐掌上鹤城客户端，下载地址：http://download.example/app/download.html");    
                SettingActivity.this.startActivity(intent); 
            }
        });
        
        // Stays empty if the package lookup fails, and the row then shows the label with nothing
        // appended.
        String versionName = "";
            
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (NameNotFoundException e) {
            
        }
        
        // Display-only row: with a null callback, onItemClick does nothing when it is tapped.
        SettingInfo version = new SettingInfo(1, getString(R.string.version_name_v) + versionName, null);
        SettingInfo update = new SettingInfo(1, getString(R.string.check_update), new SettingCallback(){

            @Override
            public void onClickCallback(View view, int position) {
                // mType is inherited from BaseActivity and passed through unchanged to
                // UpdateManager.
                UpdateManager.getInstance(thisActivity, mType).checkUpdate(true);
            }});
        SettingInfo about = new SettingInfo(1, getString(R.string.about), new SettingCallback() {
            
            @Override
            public void onClickCallback(View view, int position) {
                Intent intent = new Intent(thisActivity, AboutActivity.class);
                startToActivity(intent);
            }
        });
        // Rows run from 0 (feedback) to 7 (about), in this order.
        setList.add(feedback);
        setList.add(cleanCache);
        setList.add(openPush);
        setList.add(appraise);
        setList.add(recommend);
        setList.add(version);
        setList.add(update);
        setList.add(about);
        // Redraws the list now that all eight rows are in place.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list has no header rows, so position indexes setList directly.
        SettingInfo sInfo = setList.get(position);
        if(sInfo.callback != null){
            sInfo.callback.onClickCallback(view, position);
        }
        
    }
    
    /**
     * onPreExecute and onPostExecute run on the UI thread, so the toasts are shown there; only the
     * cleaning itself runs in the background.
     */
    private class CleanCacheTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            TipUtil.createToastAndShow(thisActivity, R.string.cleaning);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // All cache deletion happens here, off the UI thread.
            CacheCleanUtil.cleanAllCache(thisActivity);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            TipUtil.createToastAndShow(thisActivity, R.string.clean_ok);
        }
    }
}
