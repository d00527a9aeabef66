/*
 * Shows a news channel as tabs. The title from the "title" extra is mapped to a forum id by
 * setfid, LoadSubTask fetches that forum's sub-categories, and when any come back a
 * NewsTabPageAdapter built from them drives the ViewPager and its TabController. The title bar's
 * waiting indicator spans the fetch.
 */
package com.belvenix.mobile.zshcclient.activity;

import android.os.AsyncTask;
import android.support.v4.view.ViewPager;

import com.belvenix.mobile.zshcclient.R;
import com.belvenix.mobile.zshcclient.adapter.NewsTabPageAdapter;
import com.belvenix.mobile.zshcclient.base.BaseActivity;
import com.belvenix.mobile.zshcclient.model.info.SubInfo;
import com.belvenix.mobile.zshcclient.sdk.ChannelManager;
import com.belvenix.mobile.zshcclient.sdk.NewWAPI;
import com.belvenix.mobile.zshcclient.utils.LogUtil;
import com.belvenix.mobile.zshcclient.widget.pagecontroller.TabController;
import com.belvenix.mobile.zshcclient.widget.title.ProgressTitleView;

public class NewsListActivity extends BaseActivity {
	private NewsListActivity thisActivity;

	private ProgressTitleView mTitleView;

	private TabController mTabController;
	private ViewPager mViewPager;

	private SubInfo sInfo;

	private int fid;

	private NewsTabPageAdapter mAdapter;

	private String mTitle;

	@Override
	protected int setLayoutId() {
		return R.layout.activity_newslist;
	}

	@Override
	protected void initBase() {
		thisActivity = this;

		// mTitle must be present, because setfid calls equals on it, so a missing extra fails in
		// doBase.
		mTitle = getIntent().getStringExtra("title");

		mTitleView = (ProgressTitleView) findViewById(R.id.ptv);

		mTitleView.setTitle(mTitle);
		mTitleView.setBackgroundColor(ChannelManager.getInstance(thisActivity)
				.getChannelColor());

		mTabController = (TabController) findViewById(R.id.tc);
		mViewPager = (ViewPager) findViewById(R.id.vp);
	}

	@Override
	protected void doBase() {
		super.doBase();

		fid = setfid(mTitle);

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

			// sInfo is replaced on every run and filled by get_news_sub for the forum id passed to
			// execute.
			NewWAPI.get_news_sub(sInfo, mType, params[0]);

			LogUtil.printDebug("123", this, sInfo.toString());

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// With no categories the pager gets no adapter and stays empty, but the waiting
			// indicator still stops below.
			if (sInfo.categoryList.size() > 0) {
				mAdapter = new NewsTabPageAdapter(
						getSupportFragmentManager(), sInfo, fid);

				mViewPager.setAdapter(mAdapter);

				mTabController.setViewPager(mViewPager);
			}

			mTitleView.setWaiting(false);
		}

	}

	// Maps the channel title to its forum id, -1 if unknown
	private int setfid(String title) {
		// For example, "政务" and "后花园" both give 12, while any title not listed keeps -1, which is
		// still passed to the request.
		int id = -1;

		if (title.equals("新闻")) {
			id = 16;
		} else if (title.equals("玩转鹤城")) {
			id = 173;
		} else if (title.equals("政务") || title.equals("后花园")) {
			id = 12;
		}

		return id;
	}
}
