/*
 * Shows a grid of channel introduction images, each of which opens the news detail screen. doBase
 * opens a wait dialog and starts LoadChannelTask, which fetches the list for fid and the
 * activity's channel type into nlInfo on a worker thread. onPostExecute closes the dialog and,
 * only on success, attaches a new ChannelListAdapter that reads nlInfo.newsList directly. The
 * click listener indexes the same list, so the adapter and the clicks stay in step.
 */
package com.belvenix.mobile.zshcclient.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.belvenix.mobile.zshcclient.R;
import com.belvenix.mobile.zshcclient.activity.NewsDetailActivity;
import com.belvenix.mobile.zshcclient.base.BaseFragment;
import com.belvenix.mobile.zshcclient.model.info.NewsInfo;
import com.belvenix.mobile.zshcclient.model.info.NewsListInfo;
import com.belvenix.mobile.zshcclient.model.info.SubInfo;
import com.belvenix.mobile.zshcclient.sdk.NewWAPI;
import com.belvenix.mobile.zshcclient.utils.TipUtil;
import com.belvenix.mobile.zshcclient.utils.imageloader.ImageLoaderFactory;

public class ChannelIntroductionFragment extends BaseFragment {

    private Dialog mWait_d;

    private GridView mChannelGridView;
    private NewsListInfo nlInfo;
    private SubInfo sInfo;
    /**
     * Set only by the SubInfo factory; with the NewsListInfo factory it stays 0 when passed to the
     * load.
     */
    private int fid;

    private ChannelListAdapter adapter;

    public static ChannelIntroductionFragment newInstance(NewsListInfo nlInfo){
        ChannelIntroductionFragment cif=new ChannelIntroductionFragment();
        // doInBackground assigns nlInfo, so the list passed here is replaced by the loaded one.
        cif.nlInfo=nlInfo;
        return cif;
    }

    public static ChannelIntroductionFragment newInstance(SubInfo sInfo,int fid){
        ChannelIntroductionFragment cif=new ChannelIntroductionFragment();
        cif.sInfo=sInfo;
        cif.fid=fid;
        return cif;
    }

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_channel_introduction;
    }

    @Override
    protected void initBase(View view) {
        mChannelGridView=(GridView) view.findViewById(R.id.cgv);
        mChannelGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(getThisActivity(), NewsDetailActivity.class);
                // A grid position is also a newsList index, because getCount and getItem read the
                // same list.
                intent.putExtra("info", nlInfo.newsList.get(position));
                startToActivity(intent);
            }
        });
    }

    @Override
    protected void doBase() {
        mWait_d= TipUtil.showWaitDialog(getThisActivity());
        new LoadChannelTask().execute();
    }

    class ChannelListAdapter extends BaseAdapter{
        public ChannelListAdapter(){}

        @Override
        public int getCount() {
            return nlInfo.newsList.size();
        }

        @Override
        public Object getItem(int position) {
            return nlInfo.newsList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The item id is just the position, so ids are not stable across reloads.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call builds a new ImageView and starts its image load; convertView is not
            // reused.
            ImageView iv=new ImageView(getActivity());
            NewsInfo nInfo=nlInfo.newsList.get(position);
            ImageLoaderFactory.createSimpleImageViewLoader().loadImage(iv,nInfo.imageUrl);
            return iv;
        }
    }

    private class LoadChannelTask extends AsyncTask<Void,Void,Boolean>{
        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                nlInfo=NewWAPI.get_channel_introduction_list(fid,getThisActivity().mType);
                // Success needs a status of exactly "ok"; any other status returns false, and the
                // grid is then left without an adapter.
                return "ok".equals(nlInfo.status);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A failed load (nlInfo null without the network) builds no grid.
            return false;
        }

        @Override
        protected void onPostExecute(Boolean isSuccess) {
            //获取频道数据之后
            if (mWait_d != null && mWait_d.isShowing()) { //关闭等待对话框
                mWait_d.dismiss();
            }

            //更新视图
            if (isSuccess) {
                adapter=new ChannelListAdapter();
                mChannelGridView.setAdapter(adapter);
            }
        }
    }
}
