/*
 * Lists the channels the user can pick from; picking one stores it and opens ShowActivity.
 * initBase colours the title with the current channel colour and binds a ChannelAdapter to an
 * empty shared cInfo. doBase runs LoadListTask, which fills a separate object on a worker thread
 * and saves its logo images. On the UI thread the task copies that object into cInfo and refreshes
 * the adapter.
 */
package com.belvenix.mobile.zshcclient.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belvenix.mobile.zshcclient.R;
import com.belvenix.mobile.zshcclient.activity.ShowActivity;
import com.belvenix.mobile.zshcclient.adapter.ChannelAdapter;
import com.belvenix.mobile.zshcclient.base.BaseFragment;
import com.belvenix.mobile.zshcclient.model.LogoManager;
import com.belvenix.mobile.zshcclient.model.info.ChannelListInfo;
import com.belvenix.mobile.zshcclient.sdk.ChannelManager;
import com.belvenix.mobile.zshcclient.sdk.NewWAPI;
import com.belvenix.mobile.zshcclient.utils.LogUtil;
import com.belvenix.mobile.zshcclient.widget.title.ProgressTitleView;

public class ChooseFragment extends BaseFragment implements AdapterView.OnItemClickListener{

    private ProgressTitleView mTitleView;

    private ListView mListView;
    private ChannelAdapter mAdapter;
    private ChannelListInfo cInfo;

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_choose;
    }

    @Override
    protected void initBase(View view) {
        ChannelManager manager=ChannelManager.getInstance(getThisActivity());
        mTitleView= (ProgressTitleView)view.findViewById(R.id.ptv);
        mTitleView.setTitle(R.string.city_choose);
        mTitleView.setBackgroundColor(manager.getChannelColor());

        mListView=(ListView)view.findViewById(R.id.lv);
        // The adapter keeps this same object; the load hands its list over in onPostExecute, before
        // notifyDataSetChanged.
        cInfo=new ChannelListInfo();
        mAdapter=new ChannelAdapter(getThisActivity(),cInfo);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
    }

    @Override
    protected void doBase() {
        new LoadListTask().execute();
    }

    private class LoadListTask extends AsyncTask<Void,Void,Void>{
        /**
         * Filled off the UI thread, so the list the adapter shows is not changed until
         * onPostExecute.
         */
        private ChannelListInfo loaded = new ChannelListInfo();
        @Override
        protected void onPreExecute(){
            // The title's waiting indicator shows from before the request until onPostExecute.
            mTitleView.setWaiting(true);
        }
        @Override
        protected Void doInBackground(Void... params) {
            // Logs the shared list as it stood before this load, not the new result.
            LogUtil.printDebug("123", this, cInfo.toString());
            NewWAPI.get_channel_list(loaded, getThisActivity().mType);
            // Logo images are saved from the loaded list before it reaches the screen.
            LogoManager.saveImages(loaded);
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            mTitleView.setWaiting(false);
            cInfo.copyTheData(loaded);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The type and the name come from the same position in cInfo.channelList, the list the
        // adapter displays.
        ChannelManager.getInstance(getThisActivity()).setChannelType(cInfo.channelList.get(position).type);
        ChannelManager.getInstance(getThisActivity()).setChannelName(cInfo.channelList.get(position).title);
        Intent intent=new Intent(getThisActivity(), ShowActivity.class);
        startToActivity(intent,R.anim.in_from_right, R.anim.out_to_scale);
        // Finishing the host activity closes the chooser after ShowActivity has been started.
        getThisActivity().finish();
    }
}
