/*
 * Searches news by keyword and shows pages of results in a pull-to-refresh list. A committed query
 * whose trimmed length is at least 2 is kept in lastSearch and starts LoadListTask from the first
 * page. Pulling from the end loads the next page of that same query. The task fetches into a copy
 * of sInfo. Then, on the UI thread, it either shows the results and enables paging, or shows a
 * message, clears the list and turns pulling off.
 */
package com.belvenix.mobile.zshcclient.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belvenix.mobile.zshcclient.R;
import com.belvenix.mobile.zshcclient.activity.NewsDetailActivity;
import com.belvenix.mobile.zshcclient.adapter.SearchListAdapter;
import com.belvenix.mobile.zshcclient.base.BaseFragment;
import com.belvenix.mobile.zshcclient.model.info.NewsListInfo;
import com.belvenix.mobile.zshcclient.sdk.ChannelManager;
import com.belvenix.mobile.zshcclient.sdk.NewWAPI;
import com.belvenix.mobile.zshcclient.utils.LogUtil;
import com.belvenix.mobile.zshcclient.utils.TipUtil;
import com.belvenix.mobile.zshcclient.widget.pulltorefresh.PullToRefreshBase;
import com.belvenix.mobile.zshcclient.widget.pulltorefresh.PullToRefreshListView;
import com.belvenix.mobile.zshcclient.widget.title.SearchTitleView;

public class SearchFragment extends BaseFragment implements SearchTitleView.OnSearchListener, 
		PullToRefreshBase.OnRefreshListener<ListView>, AdapterView.OnItemClickListener {

	private View bg_v;
	private SearchTitleView mTitleView;
	
	private NewsListInfo sInfo;
	private PullToRefreshListView mListView;
	private SearchListAdapter mAdapter;
	
	/**
	 * lastSearch stays empty until the first accepted query, and onRefresh treats empty as nothing
	 * to page.
	 */
	private String lastSearch = "";
	
	@Override
	protected int setLayoutId() {
		return R.layout.fragment_search;
	}

	@Override
	protected void initBase(View view) {
		
		mTitleView = (SearchTitleView) view.findViewById(R.id.stv);
		mTitleView.setTextColor(ChannelManager.getInstance(getThisActivity()).getChannelColor());
		mTitleView.setOnSearchListener(this);
		
		sInfo = new NewsListInfo();
		mListView = (PullToRefreshListView) view.findViewById(R.id.ptrlv);
		mAdapter = new SearchListAdapter(getThisActivity(), sInfo);
		mListView.setAdapter(mAdapter);
		mListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
		
		bg_v = view.findViewById(R.id.v_bg);
		
	}

	@Override
	protected void doBase() {
	}

	@Override
	public void onSearchCommit(String content) {
		
		// Nothing is searched when judgeHasNet reports no network.
		if (TipUtil.judgeHasNet(getThisActivity(), true, null)) {
			
			// " a " trims to length 1 and is rejected; "ab " passes and is stored untrimmed.
			if (content.trim().length() < 2) {
				TipUtil.createToastAndShow(getThisActivity(), R.string.size_more_than_2);
			} else {
				lastSearch = content;
				sInfo.pInfo.setLoadFirstPage();
				new LoadListTask().execute();
			}
			
		}
		
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// A pull before any search only stops the spinner.
		if ("".equals(lastSearch)) {
			refreshView.onRefreshComplete();
		} else {
			if (sInfo.pInfo.hasNextPage())
				new LoadListTask().execute();
			else {
				TipUtil.showNoNextPageToast(getThisActivity());
				refreshView.onRefreshComplete();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		Intent intent = new Intent(getThisActivity(), NewsDetailActivity.class);
		intent.putExtra("info", sInfo.newsList.get(position));
		startToActivity(intent);
		
	}
	
	private class LoadListTask extends AsyncTask<Void, Void, Void> {
		private NewsListInfo loaded = new NewsListInfo();

		@Override
		protected Void doInBackground(Void... params) {
			// The shown list stays as it is until onPostExecute; a later page appends to a copy.
			loaded.newsList.addAll(sInfo.newsList);
			// This shares the page state object with sInfo, so the first-page reset from
			// onSearchCommit reaches the fetch.
			loaded.pInfo = sInfo.pInfo;
			// lastSearch is read on the background thread when the task runs.
			NewWAPI.get_search_list(loaded, lastSearch, getThisActivity().mType);
			LogUtil.printDebug("123", this, loaded.toString());
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			sInfo.copyTheData(loaded);
			sInfo.message = loaded.message;
			// Success needs status "ok" and at least one item. Then further pages can be pulled
			// from the end.
			if ("ok".equals(sInfo.status) && sInfo.newsList.size() > 0) {
				bg_v.setBackgroundColor(Color.WHITE);
				mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
			} else {
				// On failure or empty results the server message is shown, or the search_failed
				// string when the message is empty. The list is emptied and pulling is disabled,
				// so earlier results are not left on screen.
				String message = "";
				if ("".equals(sInfo.message))
					message = getString(R.string.search_failed);
				else
					message = sInfo.message;
				TipUtil.createToastAndShow(getThisActivity(), message);
				bg_v.setBackgroundResource(R.drawable.shape_gradient);
				
				sInfo.newsList.clear();
				mListView.setMode(PullToRefreshBase.Mode.DISABLED);
			}
			
			// Called in both branches, so the adapter redraws after the copy or after the clear.
			mAdapter.notifyDataSetChanged();
			mListView.onRefreshComplete();
			
		}
		
	}

}
