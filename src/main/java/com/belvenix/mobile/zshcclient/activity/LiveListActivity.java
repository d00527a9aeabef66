/*
 * Shows live channels as titled groups in a grid and opens the matching player when a cell is
 * tapped. LoadDataTask fetches a LiveListInfo off the UI thread, turns each sublist into a
 * TitleGridView group of title-and-image children, and hands the groups to the grid. OnItemClick
 * then reads the same lInfo object, so the grid positions map straight onto lInfo's lists. The
 * task uses mTitleView, so initBase must have set the views before doBase starts the load.
 */
package com.belvenix.mobile.zshcclient.activity;

import android.content.Intent;
import android.os.AsyncTask;

import com.belvenix.mobile.zshcclient.R;
import com.belvenix.mobile.zshcclient.base.BaseActivity;
import com.belvenix.mobile.zshcclient.model.info.LiveInfo;
import com.belvenix.mobile.zshcclient.model.info.LiveListInfo;
import com.belvenix.mobile.zshcclient.model.info.LiveSubListInfo;
import com.belvenix.mobile.zshcclient.player.RadioPlayActivity;
import com.belvenix.mobile.zshcclient.player.TVPlayActivity;
import com.belvenix.mobile.zshcclient.sdk.ChannelManager;
import com.belvenix.mobile.zshcclient.sdk.NewWAPI;
import com.belvenix.mobile.zshcclient.utils.LogUtil;
import com.belvenix.mobile.zshcclient.widget.title.ProgressTitleView;
import com.belvenix.mobile.zshcclient.widget.titlegridview.TitleGridView;

import java.util.ArrayList;

public class LiveListActivity extends BaseActivity implements TitleGridView.OnItemClickListener {
	private ProgressTitleView mTitleView;

	private TitleGridView mTitleGridView;

	private LiveListActivity thisActivity;

	private LiveListInfo lInfo;

	@Override
	protected int setLayoutId() {
		return R.layout.activity_livelist;
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void initBase() {
		thisActivity = this;
		mTitleView = (ProgressTitleView) findViewById(R.id.ptv);
		mTitleView.setTitle(R.string.live);
		mTitleView.setBackgroundColor(ChannelManager.getInstance(thisActivity).getChannelColor());

		mTitleGridView = (TitleGridView) findViewById(R.id.tgv);
		mTitleGridView.setOnItemClickListener(this);
	}

	@Override
	protected void doBase() {
		super.doBase();
		new LoadDataTask().execute();
	}

	@Override
	public void OnItemClick(int groupPositon, int childPosition) {
		// Group and child positions index lInfo directly. This works because doInBackground built
		// the groups and children in the same order as liveSubList and liveList. For example,
		// group 1, child 2 opens lInfo.liveSubList.get(1).liveList.get(2).
		LiveSubListInfo subInfo = lInfo.liveSubList.get(groupPositon);
		LiveInfo info = subInfo.liveList.get(childPosition);
		Intent intent = new Intent();
		intent.putExtra("title", info.title);
		intent.putExtra("playUrl", info.playUrl);
		LogUtil.printInfo("123", this, "playUrl is " + info.playUrl);
		// Only the type "radio" opens the radio player, with the default transition. Any other
		// type, including null, opens the TV player with scale and fade animations.
		if ("radio".equals(subInfo.type)) {
			intent.setClass(thisActivity, RadioPlayActivity.class);
			startToActivity(intent);
		} else {
			intent.setClass(thisActivity, TVPlayActivity.class);
			startToActivity(intent, R.anim.in_from_scale, R.anim.out_to_fade);
		}
	}

	private class LoadDataTask extends AsyncTask<Void, Void, Boolean> {
		/**
		 * Built on the background thread and read only in onPostExecute, after doInBackground has
		 * returned true.
		 */
		private ArrayList<TitleGridView.GroupInfo> list;

		@Override
		protected void onPreExecute() {
			// The title's progress indicator stays on during the fetch and is turned off in
			// onPostExecute whatever the result.
			mTitleView.setWaiting(true);
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			lInfo = new LiveListInfo();
			// The call must fill lInfo, because the status and sublists are read from it right
			// after.
			NewWAPI.get_live_list(lInfo, mType);
			LogUtil.printDebug("123", this, lInfo);
			// Only an "ok" status builds the groups. Any other status returns false, and setDatas
			// is then skipped, so the grid is left untouched.
			if ("ok".equals(lInfo.status)) {
				list = new ArrayList<TitleGridView.GroupInfo>();
				list.clear();
				for (int i = 0; i < lInfo.liveSubList.size(); i++) {
					LiveSubListInfo lsInfo = lInfo.liveSubList.get(i);
					TitleGridView.GroupInfo gInfo = new TitleGridView.GroupInfo();
					gInfo.title = lsInfo.title;
					gInfo.childList.clear();
					for (int j = 0; j < lsInfo.liveList.size(); j++) {
						LiveInfo info = lsInfo.liveList.get(j);
						TitleGridView.ChildInfo cInfo = new TitleGridView.ChildInfo();
						cInfo.title = info.title;
						cInfo.imageUrl = info.imageUrl;
						gInfo.childList.add(cInfo);
					}
					list.add(gInfo);
				}
				return true;
			} else {
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			mTitleView.setWaiting(false);
			if (result) {
				mTitleGridView.setDatas(list, "live");
			}
		}
	}
}
