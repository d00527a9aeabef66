/*
 * Shows a grid of video categories. doBase starts a background task that fills vInfo through
 * NewWAPI.get_video_list and turns each VideoSubListInfo into a grid cell holding its title and
 * image URL. When the task finishes, it hands the cells to the grid. A tap on a cell opens
 * VideoSubListActivity with the category at that cell's index, so the grid order must match
 * vInfo.subList. vInfo is written by the background task and read by the click handler.
 */
package com.belvenix.mobile.zshcclient.activity;

import android.content.Intent;
import android.os.AsyncTask;

import com.belvenix.mobile.zshcclient.R;
import com.belvenix.mobile.zshcclient.base.BaseActivity;
import com.belvenix.mobile.zshcclient.model.info.VideoListInfo;
import com.belvenix.mobile.zshcclient.model.info.VideoSubListInfo;
import com.belvenix.mobile.zshcclient.sdk.ChannelManager;
import com.belvenix.mobile.zshcclient.sdk.NewWAPI;
import com.belvenix.mobile.zshcclient.utils.LogUtil;
import com.belvenix.mobile.zshcclient.widget.title.ProgressTitleView;
import com.belvenix.mobile.zshcclient.widget.titlegridview.NewTitleGridView;

import java.util.ArrayList;

public class VideoListActivity extends BaseActivity implements NewTitleGridView.OnItemClickListener{

    private VideoListActivity thisActivity;
    /**
     * Assigned in LoadDataTask.doInBackground and read by OnItemClick, whose childPosition indexes
     * its subList directly.
     */
    private VideoListInfo vInfo;
    private NewTitleGridView mNewTitleGridView;
    private ProgressTitleView mTitleView;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_videolist;
    }

    @Override
    protected void initBase() {
        thisActivity = this;
        mTitleView = (ProgressTitleView) findViewById(R.id.ptv);
        mTitleView.setTitle(R.string.video);
        mTitleView.setBackgroundColor(ChannelManager.getInstance(thisActivity).getChannelColor());
        mNewTitleGridView = (NewTitleGridView) findViewById(R.id.ntgv);
        mNewTitleGridView.setOnItemClickListener(thisActivity);
    }

    @Override
    protected void doBase() {
        super.doBase();
        new LoadDataTask().execute();
    }


    /**
     * Fetches on a worker thread and touches views only in onPreExecute and onPostExecute, which
     * run on the UI thread.
     */
    private class LoadDataTask extends AsyncTask<Void, Void, Boolean> {
        private ArrayList<NewTitleGridView.ChildInfo> list;

        @Override
        protected void onPreExecute() {
            mTitleView.setWaiting(true);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Any exception, or a status other than "ok", makes the task return false; the grid
            // then gets no data, though the waiting indicator is still cleared.
            try {
                vInfo = new VideoListInfo();
                NewWAPI.get_video_list(vInfo,mType);
                LogUtil.printDebug("123",this,vInfo);
                if("ok".equals(vInfo.status)){
                    list = new ArrayList<>();
                    list.clear();
                    // Builds one cell per category in the same order, e.g. a subList of 3 gives
                    // cells 0, 1 and 2, which OnItemClick maps back by index.
                    for(int i=0;i<vInfo.subList.size();i++){
                        VideoSubListInfo vsInfo = vInfo.subList.get(i);
                        NewTitleGridView.ChildInfo cInfo = new NewTitleGridView.ChildInfo();
                        cInfo.title = vsInfo.title;
                        cInfo.imageUrl = vsInfo.imageUrl;
                        list.add(cInfo);
                    }
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            mTitleView.setWaiting(false);
            if(result){
                // list is assigned only on the path that returns true, so it is read only in this
                // branch.
                mNewTitleGridView.setDatas(list,"video");
            }
        }
    }


    @Override
    public void OnItemClick(int groupPositon, int childPosition) {
        Intent intent = new Intent(thisActivity,VideoSubListActivity.class);
        // groupPositon is ignored and childPosition alone picks the category; VideoSubListActivity
        // reads the extra back with getSerializableExtra under the same "info" key.
        VideoSubListInfo info = vInfo.subList.get(childPosition);
        intent.putExtra("info", info);
        startToActivity(intent);
    }

}
