/*
 * Builds the home screen from a MainInfo supplied beforehand: an image wall, a tip line of news
 * titles, and a grid of twelve fixed feature icons, each opening its own screen. mInfo must be set
 * through setMainInfo, or restored from the saved bundle, before doBase runs, because LoadDataTask
 * reads its imageList and newsList. doBase starts two independent jobs. LoadDataTask turns mInfo
 * into widget data and fills the grid on the UI thread. LoadLaunchImageThread fetches launch image
 * details and downloads the image when one is offered. Click positions index the same lists the
 * widgets were filled from.
 */
package com.belvenix.mobile.zshcclient.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvenix.mobile.zshcclient.R;
import com.belvenix.mobile.zshcclient.activity.ClassifyListActivity;
import com.belvenix.mobile.zshcclient.activity.LiveListActivity;
import com.belvenix.mobile.zshcclient.activity.NewsDetailActivity;
import com.belvenix.mobile.zshcclient.activity.NewsListActivity;
import com.belvenix.mobile.zshcclient.activity.PhotoListActivity;
import com.belvenix.mobile.zshcclient.activity.ServiceListActivity;
import com.belvenix.mobile.zshcclient.activity.SettingActivity;
import com.belvenix.mobile.zshcclient.activity.UploadListActivity;
import com.belvenix.mobile.zshcclient.activity.VideoListActivity;
import com.belvenix.mobile.zshcclient.activity.WebDetailActivity;
import com.belvenix.mobile.zshcclient.base.BaseFragment;
import com.belvenix.mobile.zshcclient.base.SearchButtonCallback;
import com.belvenix.mobile.zshcclient.model.ShowImageManager;
import com.belvenix.mobile.zshcclient.model.info.LaunchImageInfo;
import com.belvenix.mobile.zshcclient.model.info.MainInfo;
import com.belvenix.mobile.zshcclient.model.info.NewsInfo;
import com.belvenix.mobile.zshcclient.model.info.ScrollImageInfo;
import com.belvenix.mobile.zshcclient.sdk.ChannelManager;
import com.belvenix.mobile.zshcclient.sdk.NewWAPI;
import com.belvenix.mobile.zshcclient.utils.LogUtil;
import com.belvenix.mobile.zshcclient.utils.ScreenUtil;
import com.belvenix.mobile.zshcclient.widget.MutableLayout;
import com.belvenix.mobile.zshcclient.widget.TipView;
import com.belvenix.mobile.zshcclient.widget.imagewall.ImageWall;

import java.util.ArrayList;

public class MainFragment extends BaseFragment implements View.OnClickListener, TipView.OnItemClickListener,
		MutableLayout.OnItemClickListener, ImageWall.OnItemClickListener {

	private View searchView;
	private ImageWall mImageWall;
	private TipView mTipView;
	private MutableLayout mLayout;

	/**
	 * Icons are added to the grid in this order, and judgeToWhich branches on the same indices;
	 * for example, index 1 is the live icon and opens LiveListActivity.
	 */
	private int[] imgRes = { R.drawable.ic_news_top, R.drawable.ic_live, R.drawable.ic_demand, R.drawable.ic_pictures,
			R.drawable.ic_news_bottom, R.drawable.ic_upload, R.drawable.ic_service, R.drawable.ic_service_right,
			R.drawable.bg_main_p2_03, R.drawable.ic_playing, R.drawable.ic_classify, R.drawable.ic_setup };

	private MainInfo mInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The saved MainInfo is restored only when nothing was set through setMainInfo, so a value
		// given before onCreate wins.
		if (savedInstanceState != null && mInfo == null) {
			mInfo = (MainInfo) savedInstanceState.getSerializable("info");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The whole MainInfo, lists included, goes into the bundle; putSerializable accepts it
		// because MainInfo is Serializable.
		outState.putSerializable("info", mInfo);
	}

	@Override
	protected int setLayoutId() {
		return R.layout.fragment_main;
	}

	@Override
	protected void initBase(View view) {

		searchView = view.findViewById(R.id.fl_fragment);
		mImageWall = (ImageWall) view.findViewById(R.id.iw);
		mTipView = (TipView) view.findViewById(R.id.tip);
		mLayout = (MutableLayout) view.findViewById(R.id.ml);

		searchView.setOnClickListener(this);
		mImageWall.setOnItemClickListener(this);
		mTipView.setOnItemClickListener(this);
		mLayout.setOnItemClickListener(this);

		mTipView.setBGColor(ChannelManager.getInstance(getThisActivity()).getChannelColor());
		mLayout.setColumnCountAndSize(4, 16, 19);

	}

	@Override
	protected void doBase() {
		new LoadDataTask().execute();
		// The two jobs share no fields and may finish in either order.
		new LoadLaunchImageThread().start();
	}

	/**
	 * Handles taps on the search area. The hosting activity must implement SearchButtonCallback,
	 * or this cast throws ClassCastException.
	 */
	@Override
	public void onClick(View v) {
		((SearchButtonCallback) getThisActivity()).onSearchButtonClick();
	}

	@Override
	public void onItemClick(ImageView view, int position) {

		// position indexes mInfo.imageList, which matches the order in which LoadDataTask built
		// wallList.
		ScrollImageInfo sInfo = mInfo.imageList.get(position);
		// An empty linkUrl opens NewsDetailActivity with a NewsInfo built from the tid, title and
		// image URL. Any other value opens WebDetailActivity, and that includes null, since
		// "".equals(null) is false.
		if ("".equals(sInfo.linkUrl)) {
			Intent intent = new Intent(getThisActivity(), NewsDetailActivity.class);
			NewsInfo info = new NewsInfo();
			info.tid = sInfo.tid;
			info.title = sInfo.title;
			info.imageUrl = sInfo.imageUrl;
			intent.putExtra("info", info);
			startToActivity(intent);
		} else {
			Intent intent = new Intent(getThisActivity(), WebDetailActivity.class);
			intent.putExtra("url", mInfo.imageList.get(position).linkUrl);
			startToActivity(intent);
		}

	}

	@Override
	public void onItemClick(TextView view, int position) {

		Intent intent = new Intent(getThisActivity(), WebDetailActivity.class);
		// position indexes mInfo.newsList in the order tipList was built, and the item's
		// staticFile is opened as a web page.
		intent.putExtra("url", mInfo.newsList.get(position).staticFile);
		startToActivity(intent);

	}

	@Override
	public void onItemClick(View view, int position) {
		judgeToWhich(position);
	}

	/**
	 * This must be called before doBase unless a saved instance restores mInfo.
	 */
	public void setMainInfo(MainInfo info) {
		mInfo = info;
	}

	private void judgeToWhich(int position) {

		Intent intent = new Intent();

		// 新闻
		if (0 == position || 4 == position || 8 == position || 9 == position) {
			String title = "";
			if (0 == position || 4 == position)
				title = "新闻";
			else if (8 == position)
				title = "后花园";
			else if (9 == position)
				title = "玩转鹤城";
			intent.setClass(getThisActivity(), NewsListActivity.class);
			intent.putExtra("title", title);
			startToActivity(intent);
		}
		// 直播
		else if (1 == position) {
			intent.setClass(getThisActivity(), LiveListActivity.class);
			startToActivity(intent);
		}
		// 点播
		else if (2 == position) {
			intent.setClass(getThisActivity(), VideoListActivity.class);
			startToActivity(intent);
		}
		// 图片
		else if (3 == position) {
			intent.setClass(getThisActivity(), PhotoListActivity.class);
			startToActivity(intent);
		}
		// 投稿
		else if (5 == position) {
			intent.setClass(getThisActivity(), UploadListActivity.class);
			startToActivity(intent);
		}
		// 生活服务
		else if (6 == position || 7 == position) {
			// Both service icons, 6 and 7, lead to the same list.
			intent.setClass(getThisActivity(), ServiceListActivity.class);
			startToActivity(intent);
		}
		// 新闻分类
		else if (10 == position) {
			intent.setClass(getThisActivity(), ClassifyListActivity.class);
			startToActivity(intent);
		}
		// 设置
		else if (11 == position) {
			intent.setClass(getThisActivity(), SettingActivity.class);
			startToActivity(intent);
		}
		// H5
		else {
			// Any position outside 0 to 11 lands here.
			intent.setClass(getThisActivity(), WebDetailActivity.class);
			startToActivity(intent);
		}

	}

	/**
	 * Converts mInfo into widget data off the UI thread. wallList and tipList are written in
	 * doInBackground and read only in onPostExecute, which also builds the icon grid.
	 */
	private class LoadDataTask extends AsyncTask<Void, Void, Void> {

		private ArrayList<ImageWall.WallInfo> wallList;
		private ArrayList<TipView.TipInfo> tipList;

		@Override
		protected Void doInBackground(Void... params) {

			wallList = new ArrayList<ImageWall.WallInfo>();
			wallList.clear();
			for (int i = 0; i < mInfo.imageList.size(); i++) {
				ScrollImageInfo sInfo = mInfo.imageList.get(i);
				ImageWall.WallInfo wInfo = new ImageWall.WallInfo(sInfo.title, sInfo.imageUrl);
				wallList.add(wInfo);
			}

			tipList = new ArrayList<TipView.TipInfo>();
			tipList.clear();
			for (int i = 0; i < mInfo.newsList.size(); i++) {
				NewsInfo nInfo = mInfo.newsList.get(i);
				TipView.TipInfo tInfo = new TipView.TipInfo(nInfo.title);
				tipList.add(tInfo);
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			mImageWall.setData(wallList);
			mTipView.setData(tipList);

			// x is a quarter of the screen width, matching the four columns set in initBase. y is
			// what mLayout.getHeight returns for that width.
			int x = ScreenUtil.getScreenWidth(getThisActivity()) / 4;
			int y = mLayout.getHeight(x);
			// (n - 1) / sCount + 1 rounds the row count up. With 12 icons and sCount 4 it gives 11
			// / 4 + 1 = 3 rows, so height = 3 * y; sCount 5 also gives 2 + 1 = 3.
			int height = y * ((imgRes.length - 1) / mLayout.sCount + 1);
			mLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));

			for (int i = 0; i < imgRes.length; i++) {
				ImageView iv = new ImageView(getThisActivity());
				iv.setScaleType(ImageView.ScaleType.FIT_XY);
				iv.setImageResource(imgRes[i]);
				iv.setBackgroundResource(android.R.color.white);
				iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
				// Only index 8 gets extra padding.
				if (8 == i)
					iv.setPadding(10, 4, 0, 10);
				mLayout.addView(iv);
			}

		}

	}

	// 加载启动页
	private class LoadLaunchImageThread extends Thread {

		private LaunchImageInfo lInfo;

		/**
		 * This runs on a plain background thread and posts nothing back to the UI. The image is
		 * downloaded only when the reply status is "ok" and the url is non-empty.
		 */
		@Override
		public void run() {

			lInfo = new LaunchImageInfo();
			NewWAPI.get_launch_image(lInfo, getThisActivity().mType);
			LogUtil.printDebug("123", this, lInfo.toString());

			if ("ok".equals(lInfo.status) && !"".equals(lInfo.url)) {
				ShowImageManager.doDownShowImage(getThisActivity(), lInfo.url);
			}

		}

	}

}
