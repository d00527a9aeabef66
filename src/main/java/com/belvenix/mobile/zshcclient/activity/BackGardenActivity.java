/*
 * Shows the categories for the fid passed in as swipeable pages with a tab strip. initBase reads
 * the title and fid from the launching intent and colours the title bar with the channel colour
 * and the tabs light grey. doBase starts LoadSubTask with fid, which fills sInfo through
 * NewWAPI.get_backgarden_info in the background. The adapter, pager and tab controller are wired
 * together only when at least one category came back.
 */
package com.belvenix.mobile.zshcclient.activity;

import android.content.Intent;
import android.os.AsyncTask;

import com.belvenix.mobile.zshcclient.R;
import com.belvenix.mobile.zshcclient.adapter.BackGardenAdapter;
import com.belvenix.mobile.zshcclient.base.BaseActivity;
import com.belvenix.mobile.zshcclient.model.info.SubInfo;
import com.belvenix.mobile.zshcclient.sdk.ChannelManager;
import com.belvenix.mobile.zshcclient.sdk.NewWAPI;
import com.belvenix.mobile.zshcclient.widget.BackGardenViewPager;
import com.belvenix.mobile.zshcclient.widget.pagecontroller.TabController;
import com.belvenix.mobile.zshcclient.widget.title.ProgressTitleView;

public class BackGardenActivity extends BaseActivity {

	private String mTitle;
	private int fid;

	private BackGardenViewPager mViewPager;
	private TabController mTabController;
	private BackGardenAdapter mAdapter;

	private ProgressTitleView mTitleView;

	private BackGardenActivity thisActivity;

	private SubInfo sInfo;

	@Override
	protected int setLayoutId() {
		return R.layout.activity_backgarden;
	}

	@Override
	protected void initBase() {
		thisActivity = this;

		Intent intent = getIntent();
		mTitle = intent.getStringExtra("title");
		// fid falls back to 12 when the intent carries no "fid" extra.
		fid = intent.getIntExtra("fid", 12);

		mTitleView = (ProgressTitleView) findViewById(R.id.ptv);
		mTitleView.setTitle(mTitle);
		mTitleView.setBackgroundColor(ChannelManager.getInstance(thisActivity)
				.getChannelColor());

		mTabController = (TabController) findViewById(R.id.tc);
		mTabController.setBackgroundColor(getResources().getColor(
				R.color.light_grey));

		mViewPager = (BackGardenViewPager) findViewById(R.id.bgvp);
		// mAdapter is still null at this point because it is only created in onPostExecute, so the
		// pager starts with no pages.
		mViewPager.setAdapter(mAdapter);

	}

	@Override
	protected void doBase() {
		super.doBase();
		new LoadSubTask().execute(fid);
	}

	private class LoadSubTask extends AsyncTask<Integer, Void, Void> {

		@Override
		protected void onPreExecute() {
			mTitleView.setWaiting(true);
		}

		@Override
		protected Void doInBackground(Integer... params) {
			sInfo = new SubInfo();
			NewWAPI.get_backgarden_info(sInfo, mType, params[0]);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// With an empty category list no adapter is made, so the pager stays empty and only
			// the waiting state is cleared.
			if (sInfo.categoryList.size() > 0) {
				mAdapter = new BackGardenAdapter(getSupportFragmentManager(),
						sInfo);
				mViewPager.setAdapter(mAdapter);
				// The tab controller is bound only after the pager has its adapter, so the tabs
				// can be built from the new pages.
				mTabController.setViewPager(mViewPager);
			}
			mTitleView.setWaiting(false);
		}
	}
}
