/*
 * Shows a pull-to-refresh list of photo sets and opens PhotoDetailActivity for the tapped one.
 * doBase starts the first load. Pulling down resets paging to the first page and reloads, while
 * pulling up loads the next page only when the paging info says one exists. Each load runs in
 * LoadListTask and reaches the screen only in its onPostExecute.
 */
package com.belvenix.mobile.zshcclient.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belvenix.mobile.zshcclient.R;
import com.belvenix.mobile.zshcclient.adapter.PhotoListAdapter;
import com.belvenix.mobile.zshcclient.base.BaseActivity;
import com.belvenix.mobile.zshcclient.model.info.PhotoListInfo;
import com.belvenix.mobile.zshcclient.sdk.ChannelManager;
import com.belvenix.mobile.zshcclient.sdk.NewWAPI;
import com.belvenix.mobile.zshcclient.utils.LogUtil;
import com.belvenix.mobile.zshcclient.utils.TipUtil;
import com.belvenix.mobile.zshcclient.widget.pulltorefresh.PullToRefreshBase;
import com.belvenix.mobile.zshcclient.widget.pulltorefresh.PullToRefreshListView;
import com.belvenix.mobile.zshcclient.widget.title.ProgressTitleView;

public class PhotoListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

	private PhotoListActivity thisActivity;

	private PhotoListInfo pInfo;

	private PullToRefreshListView mListView;
	private PhotoListAdapter mAdapter;
	private ProgressTitleView mTitleView;

	@Override
	protected int setLayoutId() {
		return R.layout.activity_photolist;
	}

	@Override
	protected void initBase() {
		thisActivity = this;
		mTitleView = (ProgressTitleView) findViewById(R.id.ptv);
		
		mTitleView.setTitle(R.string.photo);
		mTitleView.setBackgroundColor(ChannelManager.getInstance(thisActivity).getChannelColor());

		// The adapter holds this same PhotoListInfo. LoadListTask fills a copy and hands it over
		// in onPostExecute, before notifyDataSetChanged.
		pInfo = new PhotoListInfo();
		mListView = (PullToRefreshListView) findViewById(R.id.ptrlv);
		mAdapter = new PhotoListAdapter(thisActivity, pInfo);
		mListView.setAdapter(mAdapter);
		mListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
		// The empty view shows while the adapter has no rows, such as before the first load
		// finishes.
		mListView.setEmptyView(this.findViewById(R.id.tv_empty));

	}

	@Override
	protected void doBase() {
		super.doBase();
		new LoadListTask().execute();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(thisActivity, PhotoDetailActivity.class);
		// The position indexes photoList directly; the PhotoInfo goes to the detail screen as a
		// Serializable extra under "info", the key PhotoDetailActivity reads.
		intent.putExtra("info", pInfo.photoList.get(position));
		startToActivity(intent);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Paging is reset before the task starts, because the task reads pInfo.pInfo when it runs.
		pInfo.pInfo.setLoadFirstPage();
		new LoadListTask().execute();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (pInfo.pInfo.hasNextPage()) {
			new LoadListTask().execute();
		} else {
			TipUtil.showNoNextPageToast(thisActivity);
			// No task runs in this branch to finish the refresh, so the indicator is stopped here.
			refreshView.onRefreshComplete();
		}
	}

	private class LoadListTask extends AsyncTask<Void, Void, Void> {
		private PhotoListInfo loaded = new PhotoListInfo();

		@Override
		protected Void doInBackground(Void... params) {
			// The shown list stays as it is until onPostExecute; a later page appends to a copy.
			loaded.photoList.addAll(pInfo.photoList);
			// The paging object is the same instance, not a copy, so any change get_photo_list
			// makes to it is seen through pInfo at once.
			loaded.pInfo = pInfo.pInfo;
			// mType is inherited from BaseActivity and passed through unchanged.
			NewWAPI.get_photo_list(loaded, mType);
			LogUtil.printDebug("123", this, loaded.toString());
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			pInfo.copyTheData(loaded);
			// Runs on the UI thread after the data hand-over, so the list redraws from the new
			// rows; onRefreshComplete then hides the pull indicator for either direction.
			mAdapter.notifyDataSetChanged();
			mListView.onRefreshComplete();
		}

	}

}
