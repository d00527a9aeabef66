/*
 * Shows a pageable list of uploads in a pull-to-refresh list. Pulling down resets paging to the
 * first page and reloads; pulling up loads the next page only when pInfo reports one. Every load
 * runs through LoadListTask, which starts a fresh NewsListInfo from the current items, fetches
 * into it and then copies the result into nInfo on the UI thread. Tapping a row opens
 * NewsDetailActivity. The title's right button opens the user's own uploads, or the login screen
 * when nobody is logged in.
 */
package com.belvenix.mobile.zshcclient.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.belvenix.mobile.zshcclient.R;
import com.belvenix.mobile.zshcclient.adapter.NewsListAdapter;
import com.belvenix.mobile.zshcclient.base.BaseActivity;
import com.belvenix.mobile.zshcclient.model.UserDataManager;
import com.belvenix.mobile.zshcclient.model.info.NewsListInfo;
import com.belvenix.mobile.zshcclient.sdk.ChannelManager;
import com.belvenix.mobile.zshcclient.sdk.NewWAPI;
import com.belvenix.mobile.zshcclient.utils.LogUtil;
import com.belvenix.mobile.zshcclient.utils.TipUtil;
import com.belvenix.mobile.zshcclient.widget.pulltorefresh.PullToRefreshBase;
import com.belvenix.mobile.zshcclient.widget.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.belvenix.mobile.zshcclient.widget.pulltorefresh.PullToRefreshListView;
import com.belvenix.mobile.zshcclient.widget.title.RightButtonTitleView;
import com.belvenix.mobile.zshcclient.widget.title.RightButtonTitleView.OnRightClickListener;

/**
 * @ClassName UploadListActivity
 * @Description 投稿发起界面
 * 
 */
public class UploadListActivity extends BaseActivity implements OnRefreshListener2<ListView>, OnItemClickListener, OnRightClickListener {
    
    private UploadListActivity thisActivity;
    private RightButtonTitleView mTitleView;
    private PullToRefreshListView mListView;
    private NewsListAdapter mAdapter;
    /**
     * Shared with the adapter; the task loads into its own copy and hands it over in onPostExecute,
     * where the list is redrawn.
     */
    private NewsListInfo nInfo;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_myuploadlist;
    }

    @Override
    protected void initBase() {
        thisActivity = this;
        nInfo = new NewsListInfo();
        
        mTitleView = (RightButtonTitleView) findViewById(R.id.ptv);
        mTitleView.setBackgroundColor(ChannelManager.getInstance(thisActivity).getChannelColor());
        mTitleView.setTitle(R.string.upload);
        mTitleView.setText(R.string.my_upload);
        mTitleView.setOnRightClickListener(thisActivity);
        
        mListView = (PullToRefreshListView) findViewById(R.id.ptrlv);
        // The adapter reads nInfo, which copyTheData updates in place, so this adapter instance
        // serves every later load.
        mAdapter = new NewsListAdapter(thisActivity, nInfo);
        mListView.setAdapter(mAdapter);
        mListView.setOnRefreshListener(thisActivity);
        mListView.setOnItemClickListener(thisActivity);
        // tv_empty is shown while the adapter has no items.
        mListView.setEmptyView(findViewById(R.id.tv_empty));
        
    }

    @Override
    protected void doBase() {
        super.doBase();
        LoadListTask task = new LoadListTask();
        task.execute();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Paging is reset before the task starts, so the task's request is made from the
        // first-page state.
        nInfo.pInfo.setLoadFirstPage();
        LoadListTask task = new LoadListTask();
        task.execute();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // When there is no next page, onRefreshComplete must still be called, or the pull-up
        // indicator would keep spinning.
        if(nInfo.pInfo.hasNextPage()){
            LoadListTask task = new LoadListTask();
            task.execute();
        }else {
            TipUtil.showNoNextPageToast(thisActivity);
            refreshView.onRefreshComplete();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(thisActivity, NewsDetailActivity.class);
        // Passes the item at the tapped position in nInfo.newsList to the detail screen under
        // "info".
        intent.putExtra("info", nInfo.newsList.get(position));
        startToActivity(intent);
    }
    
    private class LoadListTask extends AsyncTask<Void, Void, Void>{
        private NewsListInfo loaded = new NewsListInfo();

        @Override
        protected void onPreExecute() {
            // Turned off again in onPostExecute once the load finishes.
            mTitleView.setWaiting(true);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The shown list stays as it is until onPostExecute; a later page appends to a copy.
            loaded.newsList.addAll(nInfo.newsList);
            // Assignment shares the paging object with nInfo rather than copying it, so any change
            // the request makes to paging reaches nInfo at once, not only in onPostExecute.
            loaded.pInfo = nInfo.pInfo;
            NewWAPI.get_upload_list(loaded, 11);
            LogUtil.printDebug("123", this, loaded.toString());
            return null;
        }
        
        @Override
        protected void onPostExecute(Void result) {
            mTitleView.setWaiting(false);
            // Copies, redraws and ends the refresh in that order on the UI thread; the same path
            // serves the first load and both pull directions.
            nInfo.copyTheData(loaded);
            mAdapter.notifyDataSetChanged();
            mListView.onRefreshComplete();
        }
        
    }

    @Override
    public void onRightClick() {
        // Without a login, the user gets a toast and the login screen instead of their own
        // uploads.
        if(!UserDataManager.getInstance(thisActivity).isLogin()){
            TipUtil.createToastAndShow(thisActivity, R.string.please_login_first);
            Intent intent = new Intent(thisActivity, LoginActivity.class);
            startToActivity(intent);
        }else {
            Intent intent = new Intent(this, MyUploadListActivity.class);
            startToActivity(intent);
        }
    }
}
