/*
 * Shows the service list as one untitled grid group and opens the tapped entry's link in
 * WebDetailActivity. doBase starts LoadDataTask, which fetches into sInfo on a background thread
 * through NewWAPI.get_service_list with mType. The task turns each service into a grid child and,
 * on success, gives the list to the grid on the UI thread; the title spinner shows in the
 * meantime. Item clicks index sInfo.serviceList by child position, so the grid order must match
 * the list order.
 */
package com.belvenix.mobile.zshcclient.activity;

import android.content.Intent;
import android.os.AsyncTask;

import com.belvenix.mobile.zshcclient.R;
import com.belvenix.mobile.zshcclient.base.BaseActivity;
import com.belvenix.mobile.zshcclient.model.info.ServiceInfo;
import com.belvenix.mobile.zshcclient.model.info.ServiceListInfo;
import com.belvenix.mobile.zshcclient.sdk.ChannelManager;
import com.belvenix.mobile.zshcclient.sdk.NewWAPI;
import com.belvenix.mobile.zshcclient.utils.LogUtil;
import com.belvenix.mobile.zshcclient.widget.title.ProgressTitleView;
import com.belvenix.mobile.zshcclient.widget.titlegridview.TitleGridView;

import java.util.ArrayList;

public class ServiceListActivity extends BaseActivity implements TitleGridView.OnItemClickListener {
	private ServiceListActivity thisActivity;
	private ProgressTitleView mTitleView;
	private TitleGridView mTitleGridView;
	/**
	 * Replaced on each load; OnItemClick reads it to find the link URL.
	 */
	private ServiceListInfo sInfo;

	@Override
	protected int setLayoutId() {
		return R.layout.activity_servicelist;
	}

	@Override
	protected void initBase() {
		thisActivity = this;
		mTitleView = (ProgressTitleView) findViewById(R.id.ptv);
		mTitleView.setTitle(R.string.service);
		mTitleView.setBackgroundColor(ChannelManager.getInstance(thisActivity).getChannelColor());

		mTitleGridView = (TitleGridView) findViewById(R.id.tgv);
		mTitleGridView.setNoTitle(true);
		mTitleGridView.setOnItemClickListener(thisActivity);
	}

	@Override
	protected void doBase() {
		super.doBase();
		new LoadDataTask().execute();
	}

	private class LoadDataTask extends AsyncTask<Void, Void, Boolean> {
		private ArrayList<TitleGridView.GroupInfo> list;

		@Override
		protected void onPreExecute() {
			mTitleView.setWaiting(true);
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			sInfo = new ServiceListInfo();
			NewWAPI.get_service_list(sInfo, mType);
			LogUtil.printDebug("123", this, sInfo);
			// Only the status "ok" fills the grid; any other status returns false and leaves the
			// grid's earlier data in place.
			if ("ok".equals(sInfo.status)) {
				list = new ArrayList<TitleGridView.GroupInfo>();
				list.clear();
				// All services go into a single group, which matches setNoTitle(true), so the
				// group position is always 0 and OnItemClick ignores it.
				TitleGridView.GroupInfo gInfo = new TitleGridView.GroupInfo();
				gInfo.childList.clear();
				for (int j = 0; j < sInfo.serviceList.size(); j++) {
					ServiceInfo info = sInfo.serviceList.get(j);
					TitleGridView.ChildInfo cInfo = new TitleGridView.ChildInfo();
					cInfo.title = info.title;
					cInfo.imageUrl = info.imageUrl;
					gInfo.childList.add(cInfo);
				}
				list.add(gInfo);
				return true;
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// The spinner stops whether or not the load succeeded.
			mTitleView.setWaiting(false);
			if (result) {
				mTitleGridView.setDatas(list, "service");
			}
		}
	}

	@Override
	public void OnItemClick(int groupPositon, int childPosition) {
		Intent intent = new Intent(thisActivity, WebDetailActivity.class);
		// childPosition maps straight into serviceList because the children were added in list
		// order.
		intent.putExtra("url", sInfo.serviceList.get(childPosition).linkUrl);
		startToActivity(intent);
	}
}
