/*
 * Shows a paged, pull-to-refresh list of news items fetched with get_my_classify_list for the uid
 * stored in UserDataManager. Each LoadListTask fills its own NewsListInfo, starting from the
 * current items and the paging state in nInfo. On the UI thread it passes the result back into
 * nInfo, the object the adapter displays. Pulling down resets paging to the first page and
 * reloads. Pulling up loads the next page only when nInfo.pInfo reports one. Tapping a row opens
 * NewsDetailActivity with that item.
 */
package com.belvenix.mobile.zshcclient.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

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
import com.belvenix.mobile.zshcclient.widget.pulltorefresh.PullToRefreshListView;
import com.belvenix.mobile.zshcclient.widget.title.ProgressTitleView;

public class MyClassifyListActivity extends BaseActivity implements com.belvenix.mobile.zshcclient.widget.pulltorefresh.PullToRefreshBase.OnRefreshListener2<ListView>,
		AdapterView.OnItemClickListener {
	private ProgressTitleView mTitleView;

	private PullToRefreshListView mListView;

	private NewsListAdapter mAdapter;

	private NewsListInfo nInfo;

	private MyClassifyListActivity thisActivity;

	private TextView tv_empty;

	/**
	 * Set in onPreExecute and cleared in onPostExecute. Only the pull-down path checks it; the
	 * pull-up path does not.
	 */
	private boolean isRefreshing = false;

	@SuppressWarnings("deprecation")
	@Override
	protected void initBase() {
		thisActivity = this;
		// Created before the adapter, which shares this same object. Loads fill a copy, handed
		// over in onPostExecute before notifyDataSetChanged.
		nInfo = new NewsListInfo();
		mTitleView = (ProgressTitleView) findViewById(R.id.ptv);
		mTitleView.setBackgroundColor(ChannelManager.getInstance(thisActivity).getChannelColor());
		mTitleView.setTitle(R.string.my_classify);
		mListView = (PullToRefreshListView) findViewById(R.id.ptrlv);
		mAdapter = new NewsListAdapter(thisActivity, nInfo);
		mListView.setAdapter(mAdapter);
		mListView.setOnRefreshListener(thisActivity);
		mListView.setOnItemClickListener(thisActivity);
		mListView.setEmptyView(findViewById(R.id.tv_empty));
		// The same view registered as the list's empty view. Its text is set only after a load
		// ends with no items.
		tv_empty = (TextView) findViewById(R.id.tv_empty);
	}

	@Override
	protected void doBase() {
		super.doBase();
		new LoadListTask().execute();
	}

	@Override
	protected int setLayoutId() {
		return R.layout.activity_myclassifylist;
	}

	private class LoadListTask extends AsyncTask<Void, Void, Void> {
		/**
		 * Each task instance owns its copy, and a new LoadListTask is created for each load.
		 */
		private NewsListInfo loaded = new NewsListInfo();

		@Override
		protected void onPreExecute() {
			isRefreshing = true;// 开始刷新
			mTitleView.setWaiting(true);
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Fills a copy of nInfo for the stored uid; the page to fetch comes from nInfo.pInfo.
			loaded.newsList.addAll(nInfo.newsList);
			loaded.pInfo = nInfo.pInfo;
			NewWAPI.get_my_classify_list(loaded, mType, UserDataManager.getInstance(thisActivity).getUid());
			LogUtil.printDebug("123", this, loaded.toString());
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			isRefreshing = false;// 刷新结束
			// nInfo takes the loaded result through copyTheData on the UI thread, before the
			// adapter is told the data changed.
			nInfo.copyTheData(loaded);
			// Both branches notify the adapter. An empty result also sets the empty text.
			if (nInfo.newsList.size() > 0) {
				mAdapter.notifyDataSetChanged();
			} else {
				mAdapter.notifyDataSetChanged();
				tv_empty.setText(getString(R.string.empty));
			}
			mTitleView.setWaiting(false);
			// Ends the pull gesture's refreshing state once the load has finished.
			mListView.onRefreshComplete();
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The first-page reset happens before the isRefreshing check. A pull during a running load
		// still resets the page but starts no new task.
		nInfo.pInfo.setLoadFirstPage();
		if (!isRefreshing) {
			new LoadListTask().execute();
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// With no next page, no task runs, so the gesture is ended here instead of in
		// onPostExecute.
		if (nInfo.pInfo.hasNextPage()) {
			new LoadListTask().execute();
		} else {
			TipUtil.showNoNextPageToast(thisActivity);
			refreshView.onRefreshComplete();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(thisActivity, NewsDetailActivity.class);
		// The click position is used directly as the index into nInfo.newsList, and that item is
		// passed as the "info" extra.
		intent.putExtra("info", nInfo.newsList.get(position));
		startToActivity(intent);
	}
}
