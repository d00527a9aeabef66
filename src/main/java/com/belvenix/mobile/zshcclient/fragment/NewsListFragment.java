/*
 * Shows one category's news as a paged pull-to-refresh list and opens a tapped item in
 * NewsDetailActivity. newInstance sets the category id fid. doBase shows a wait dialog and starts
 * the first LoadListTask. Pulling down restarts from the first page, and pulling up fetches the
 * next page when pInfo reports one. Each task builds its result in a separate NewsListInfo seeded
 * with the current items, then hands it to nInfo on the UI thread.
 */
package com.belvenix.mobile.zshcclient.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belvenix.mobile.zshcclient.R;
import com.belvenix.mobile.zshcclient.activity.NewsDetailActivity;
import com.belvenix.mobile.zshcclient.adapter.NewsListAdapter;
import com.belvenix.mobile.zshcclient.base.BaseFragment;
import com.belvenix.mobile.zshcclient.model.info.NewsListInfo;
import com.belvenix.mobile.zshcclient.model.info.SubInfo;
import com.belvenix.mobile.zshcclient.sdk.NewWAPI;
import com.belvenix.mobile.zshcclient.utils.LogUtil;
import com.belvenix.mobile.zshcclient.utils.TipUtil;
import com.belvenix.mobile.zshcclient.widget.pulltorefresh.PullToRefreshBase;
import com.belvenix.mobile.zshcclient.widget.pulltorefresh.PullToRefreshListView;

public class NewsListFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {

	private SubInfo sInfo;
	private int fid;
	
	private NewsListInfo nInfo;
	private NewsListAdapter mAdapter;
	
	private PullToRefreshListView mListView;
	private Dialog mWait_d;
	
	/**
	 * fid picks the list that every LoadListTask fetches.
	 */
	public static NewsListFragment newInstance(SubInfo info, int fid) {
		NewsListFragment fragment = new NewsListFragment();
		fragment.sInfo = info;
		fragment.fid = fid;
		return fragment;
	}
	
	@Override
	protected int setLayoutId() {
		return R.layout.fragment_newslist;
	}

	@Override
	protected void initBase(View view) {
		
		nInfo = new NewsListInfo();
		mListView = (PullToRefreshListView) view.findViewById(R.id.ptrlv);
		// The adapter holds nInfo itself. Each load fills a copy, handed over in onPostExecute
		// before notifyDataSetChanged.
		mAdapter = new NewsListAdapter(getThisActivity(), nInfo);
		mListView.setAdapter(mAdapter);
		mListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
		mListView.setEmptyView(view.findViewById(R.id.tv_empty));
		
	}

	@Override
	protected void doBase() {
		mWait_d = TipUtil.showWaitDialog(getThisActivity());
		new LoadListTask().execute();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Paging is reset before the load, so the task asks for the first page.
		nInfo.pInfo.setLoadFirstPage();
		new LoadListTask().execute();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (nInfo.pInfo.hasNextPage())
			new LoadListTask().execute();
		else {
			TipUtil.showNoNextPageToast(getThisActivity());
			// With no next page no task runs, so the pull spinner is stopped here instead of in
			// onPostExecute.
			refreshView.onRefreshComplete();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		Intent intent = new Intent(getThisActivity(), NewsDetailActivity.class);
		intent.putExtra("info", nInfo.newsList.get(position));
		startToActivity(intent);
		
	}
	
	private class LoadListTask extends AsyncTask<Void, Void, Void> {
		private NewsListInfo loaded = new NewsListInfo();

		@Override
		protected Void doInBackground(Void... params) {
			// The shown list stays as it is until onPostExecute; a later page appends to a copy.
			loaded.newsList.addAll(nInfo.newsList);
			// This shares one page state object with nInfo, so any paging changes the fetch makes
			// are seen through nInfo as well.
			loaded.pInfo = nInfo.pInfo;
			// 特殊分类 44 走活动列表
			if (44 == fid) 
				NewWAPI.get_activities_list(loaded, getThisActivity().mType, fid);
			else  
				NewWAPI.get_news_list(loaded, getThisActivity().mType, fid);
			LogUtil.printDebug("123", this, loaded.toString());
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			
			// The dialog is created only in doBase. Refresh loads also reach this point, so it is
			// dismissed only while it is still showing.
			if (mWait_d != null && mWait_d.isShowing())
				mWait_d.dismiss();
			nInfo.copyTheData(loaded);
			mAdapter.notifyDataSetChanged();
			mListView.onRefreshComplete();
			
		}
		
	}

}
