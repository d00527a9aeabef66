/*
 * Lists the videos of one category passed in the "info" extra. Pull-down reloads from the first
 * page, and pull-up fetches the next page when there is one. Each load runs LoadListTask, which
 * fills a working copy that shares vInfo's paging state. The task copies the result back into
 * vInfo on the UI thread, then tells the adapter, built on that same vInfo, to refresh. Taps open
 * VideoDetailActivity with the video at the tapped position.
 */
package com.belvenix.mobile.zshcclient.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belvenix.mobile.zshcclient.R;
import com.belvenix.mobile.zshcclient.adapter.VideoSubListAdapter;
import com.belvenix.mobile.zshcclient.base.BaseActivity;
import com.belvenix.mobile.zshcclient.model.info.VideoInfo;
import com.belvenix.mobile.zshcclient.model.info.VideoSubListInfo;
import com.belvenix.mobile.zshcclient.sdk.ChannelManager;
import com.belvenix.mobile.zshcclient.sdk.NewWAPI;
import com.belvenix.mobile.zshcclient.utils.LogUtil;
import com.belvenix.mobile.zshcclient.utils.TipUtil;
import com.belvenix.mobile.zshcclient.widget.pulltorefresh.PullToRefreshBase;
import com.belvenix.mobile.zshcclient.widget.pulltorefresh.PullToRefreshListView;
import com.belvenix.mobile.zshcclient.widget.title.ProgressTitleView;

import java.util.ArrayList;

public class VideoSubListActivity extends BaseActivity implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    private VideoSubListActivity thisActivity;
    private VideoSubListAdapter mAdapter;
    private VideoSubListInfo vInfo;
    private PullToRefreshListView mListView;
    private ProgressTitleView mTitleView;
    /**
     * Shown only for the load started in doBase; each task's onPostExecute dismisses it if it is
     * still showing, so later refreshes rely on the list's own pull indicator.
     */
    private Dialog mWait_d;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_videosublist;
    }

    @Override
    protected void initBase() {
        thisActivity = this;
        // Must be read first, because the title and the adapter below both use vInfo.
        vInfo = (VideoSubListInfo) getIntent().getSerializableExtra("info");
        mTitleView = (ProgressTitleView) findViewById(R.id.ptv);
        mTitleView.setBackgroundColor(ChannelManager.getInstance(thisActivity).getChannelColor());
        mTitleView.setTitle(vInfo.title);
        mListView = (PullToRefreshListView) findViewById(R.id.ptrlv);
        // The adapter is given this same vInfo object, which onPostExecute updates in place before
        // notifyDataSetChanged.
        mAdapter = new VideoSubListAdapter(thisActivity,vInfo);
        mListView.setAdapter(mAdapter);
        mListView.setOnRefreshListener(thisActivity);
        mListView.setOnItemClickListener(thisActivity);
        mListView.setEmptyView(findViewById(R.id.tv_empty));
    }

    @Override
    protected void doBase() {
        super.doBase();
        mWait_d = TipUtil.showWaitDialog(thisActivity);
        new LoadListTask().execute();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position is used as an index into vInfo.videoList directly.
        VideoInfo info = vInfo.videoList.get(position);
        Intent intent = new Intent(thisActivity,VideoDetailActivity.class);
        intent.putExtra("info",info);
        startToActivity(intent);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Resets the shared paging state before the task copies it, so the fetch starts from the
        // first page.
        vInfo.pInfo.setLoadFirstPage();
        new LoadListTask().execute();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // When there is no next page, no task runs, so onRefreshComplete must be called here or
        // the pull indicator would keep spinning.
        if(vInfo.pInfo.hasNextPage()){
            new LoadListTask().execute();
        }else{
            TipUtil.showNoNextPageToast(thisActivity);
            refreshView.onRefreshComplete();
        }
    }


    private class LoadListTask extends AsyncTask<Void,Void,Void>{
        private VideoSubListInfo loaded = new VideoSubListInfo();

        @Override
        protected Void doInBackground(Void... voids) {
            // Loads into a copy of vInfo that shares its paging state, so the list the adapter shows
            // stays as it is until onPostExecute hands the results back.
            loaded.copyTheData(vInfo);
            loaded.videoList = new ArrayList<VideoInfo>(vInfo.videoList);
            // The same object, not a copy: whatever the fetch does to the paging state is visible
            // through vInfo at once.
            loaded.pInfo = vInfo.pInfo;
            NewWAPI.get_video_sub_list(loaded,mType);
            LogUtil.printDebug("123",this,loaded.toString());
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if(mWait_d != null && mWait_d.isShowing()){
                mWait_d.dismiss();
            }
            // This runs on the UI thread, so the adapter reads vInfo only before or after the
            // whole copy.
            vInfo.copyTheData(loaded);
            mAdapter.notifyDataSetChanged();
            // Ends the pull indicator whether the load came from a pull in either direction or
            // from doBase.
            mListView.onRefreshComplete();
        }
    }
}
