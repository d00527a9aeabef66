/*
 * Shows the current user's uploaded news items in a pull-to-refresh list, and opens an item's
 * detail only when its status is "99". initBase builds the title bar, the adapter and the
 * listeners, and doBase starts the first LoadListTask. Pull down resets paging to the first page
 * before loading, while pull up loads only when another page exists. Each LoadListTask fills its
 * own NewsListInfo off the main thread and then hands the result to the shared nInfo through
 * copyTheData before the adapter refreshes. The title's right button opens SendUploadActivity.
 */
package com.belvenix.mobile.zshcclient.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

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
import com.belvenix.mobile.zshcclient.widget.title.RightButtonTitleView;

public class MyUploadListActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>,
		AdapterView.OnItemClickListener, RightButtonTitleView.OnRightClickListener {
	private MyUploadListActivity thisActivity;

	private RightButtonTitleView mTitleView;
	private PullToRefreshListView mListView;
	private NewsListAdapter mAdapter;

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

		mTitleView.setTitle(R.string.my_upload);
		mTitleView.setText(R.string.add);

		mTitleView.setOnRightClickListener(thisActivity);

		mListView = (PullToRefreshListView) findViewById(R.id.ptrlv);

		// The adapter is bound to nInfo itself. LoadListTask fills a copy and hands it over in
		// onPostExecute, before notifyDataSetChanged refreshes the rows.
		mAdapter = new NewsListAdapter(thisActivity, nInfo);

		mListView.setAdapter(mAdapter);

		mListView.setOnRefreshListener(thisActivity);
		mListView.setOnItemClickListener(thisActivity);

		mListView.setEmptyView(findViewById(R.id.tv_empty));
	}

	@Override
	protected void doBase() {
		super.doBase();

		new LoadListTask().execute();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The paging object reset here is the same one the next task assigns to its copy, so the
		// request sees the first-page state.
		nInfo.pInfo.setLoadFirstPage();

		new LoadListTask().execute();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (nInfo.pInfo.hasNextPage()) {
			new LoadListTask().execute();
		} else {
			TipUtil.showNoNextPageToast(thisActivity);
			refreshView.onRefreshComplete();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The item is looked up by position in nInfo.newsList; any status other than "99" only
		// shows a short toast.
		if ("99".equals(nInfo.newsList.get(position).status)) {
			Intent toDetail = new Intent(thisActivity, NewsDetailActivity.class);
			toDetail.putExtra("info", nInfo.newsList.get(position));
			startToActivity(toDetail);
		} else {
			Toast.makeText(thisActivity, "该报料暂不可查看...", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onRightClick() {
		startToActivity(new Intent(this, SendUploadActivity.class));
	}

	private class LoadListTask extends AsyncTask<Void, Void, Void> {
		/**
		 * Each task starts from a fresh NewsListInfo, so a new task object is needed for every
		 * load.
		 */
		private NewsListInfo loaded = new NewsListInfo();

		@Override
		protected void onPreExecute() {
			mTitleView.setWaiting(true);
		}

		@Override
		protected Void doInBackground(Void... params) {
			// The shown list stays as it is until onPostExecute; a later page appends to a copy.
			loaded.newsList.addAll(nInfo.newsList);
			// pInfo is shared by reference, so any paging change made by get_my_upload_list on
			// loaded.pInfo also shows through nInfo.pInfo.
			loaded.pInfo = nInfo.pInfo;
			NewWAPI.get_my_upload_list(loaded,
					UserDataManager.getInstance(thisActivity).getUserName());

			LogUtil.printDebug("123", this, loaded.toString());

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			mTitleView.setWaiting(false);

			// This runs on the main thread, so nInfo, which the adapter reads, only changes there.
			nInfo.copyTheData(loaded);
			mAdapter.notifyDataSetChanged();

			// This ends the indicator for pull down, for pull up and for the first load alike.
			mListView.onRefreshComplete();
		}

	}
}
