/*
 * Shows the channel list in a side panel and switches the app to the picked channel. initBase
 * binds the views and an adapter over the still empty cInfo. doBase then starts LoadListTask,
 * which fetches the list and saves its logos off the UI thread and hands the result to cInfo on
 * the UI thread. Tapping a row stores that channel's type and name in ChannelManager and moves on
 * to ShowActivity. Tapping the settings view opens SettingActivity.
 */
package com.belvenix.mobile.zshcclient.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.belvenix.mobile.zshcclient.R;
import com.belvenix.mobile.zshcclient.activity.SettingActivity;
import com.belvenix.mobile.zshcclient.activity.ShowActivity;
import com.belvenix.mobile.zshcclient.adapter.ChannelAdapter;
import com.belvenix.mobile.zshcclient.base.BaseFragment;
import com.belvenix.mobile.zshcclient.model.LogoManager;
import com.belvenix.mobile.zshcclient.model.UserDataManager;
import com.belvenix.mobile.zshcclient.model.info.ChannelListInfo;
import com.belvenix.mobile.zshcclient.sdk.ChannelManager;
import com.belvenix.mobile.zshcclient.sdk.NewWAPI;
import com.belvenix.mobile.zshcclient.utils.LogUtil;

public class LeftFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

	private View setView;
	
	private ChannelListInfo cInfo;
	private ChannelAdapter mAdapter;
	
	private ListView mListView;
	private ProgressBar mWait_pb;
	
	@Override
	protected int setLayoutId() {
		return R.layout.fragment_left;
	}

	@Override
	protected void initBase(View view) {
		
		mWait_pb = (ProgressBar) view.findViewById(R.id.pb);
		
		setView = view.findViewById(R.id.ll);
		// This is the only view given this click listener, so onClick never checks which view was
		// tapped.
		setView.setOnClickListener(this);
		
		mListView = (ListView) view.findViewById(R.id.lv);
		cInfo = new ChannelListInfo();
		// The adapter keeps this one cInfo instance; the task hands its loaded list over in
		// onPostExecute, before notifyDataSetChanged runs.
		mAdapter = new ChannelAdapter(getThisActivity(), cInfo);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		
	}

	@Override
	protected void doBase() {
		// initBase must have run first, because the task touches mWait_pb, cInfo and mAdapter.
		new LoadListTask().execute();
	}

	@Override
	public void onClick(View v) {
		
		Intent intent = new Intent(getThisActivity(), SettingActivity.class);
		startToActivity(intent);
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// position indexes cInfo.channelList, the same list the adapter draws from, so each row
		// maps to its channel.
		ChannelManager.getInstance(getThisActivity()).setChannelType(cInfo.channelList.get(position).type);
		ChannelManager.getInstance(getThisActivity()).setChannelName(cInfo.channelList.get(position).title);
		
		Intent intent = new Intent(getThisActivity(), ShowActivity.class);
		startToActivity(intent, R.anim.in_from_left, R.anim.out_to_fade);
		// After ShowActivity is started, the hosting activity is finished and the stored user info
		// is deleted, in that order.
		getThisActivity().finish();
		
		UserDataManager.getInstance(getThisActivity()).deleteUserInfo();
		
	}
	
	private class LoadListTask extends AsyncTask<Void, Void, Void> {
		/**
		 * loaded is filled only on the background thread, and cInfo changes only in onPostExecute,
		 * so the adapter's data stays put while a fetch runs.
		 */
		private ChannelListInfo loaded = new ChannelListInfo();

		@Override
		protected void onPreExecute() {
			mWait_pb.setVisibility(View.VISIBLE);
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			
			LogUtil.printDebug("123", this, cInfo.toString());
			
			// mType comes from the hosting activity. The fetch fills loaded in place.
			NewWAPI.get_channel_list(loaded, getThisActivity().mType);
			// 保存图标
			LogoManager.saveImages(loaded);
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			
			cInfo.copyTheData(loaded);
			mAdapter.notifyDataSetChanged();
			mWait_pb.setVisibility(View.INVISIBLE);
		}
		
	}

}
