/*
 * Shows one photo set passed in the "info" extra as swipeable pages with a "(page/total)" counter,
 * and lets the user open a comment or share panel over the pages or save the current picture.
 * initBase reads the PhotoInfo and builds the pager. onPageSelected keeps currentPage and the
 * counter in step. onImageButtonsClick uses currentPage to pick the picture to save and sets
 * currentFragment, which onKeyDown later removes on back. Saving runs in DownloadImageTask, which
 * downloads the picture, writes it as a PNG under the image save path and asks the media scanner
 * to index it.
 */
package com.belvenix.mobile.zshcclient.activity;

import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.belvenix.mobile.zshcclient.R;
import com.belvenix.mobile.zshcclient.adapter.PhotoAdapter;
import com.belvenix.mobile.zshcclient.base.BaseActivity;
import com.belvenix.mobile.zshcclient.base.BaseFragment;
import com.belvenix.mobile.zshcclient.fragment.CommentFragment;
import com.belvenix.mobile.zshcclient.fragment.ShareFragment;
import com.belvenix.mobile.zshcclient.model.info.PhotoInfo;
import com.belvenix.mobile.zshcclient.sdk.ChannelManager;
import com.belvenix.mobile.zshcclient.utils.BitmapUtil;
import com.belvenix.mobile.zshcclient.utils.LogUtil;
import com.belvenix.mobile.zshcclient.utils.MD5Util;
import com.belvenix.mobile.zshcclient.utils.NetUtil;
import com.belvenix.mobile.zshcclient.utils.SDcardUtil;
import com.belvenix.mobile.zshcclient.utils.TipUtil;
import com.belvenix.mobile.zshcclient.widget.title.BaseTitleView;

import java.io.File;

public class PhotoDetailActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener {

	private PhotoDetailActivity thisActivity;

	private PhotoInfo pInfo;

	private FragmentManager mFragmentManager;
	/**
	 * The comment or share panel now shown in R.id.fl, or null when none is open; onKeyDown uses
	 * it to decide whether back closes the panel or goes to the superclass.
	 */
	private BaseFragment currentFragment;
	/**
	 * Index of the visible page; it stays 0 until the first onPageSelected, so saving before any
	 * swipe takes the first picture.
	 */
	private int currentPage;

	private TextView mTitle_tv, mCount_tv;
	private PhotoAdapter mAdapter;
	private ViewPager mViewPager;
	private BaseTitleView mTitleView;

	@Override
	protected int setLayoutId() {
		return R.layout.activity_photodetail;
	}

	@Override
	protected void initBase() {
		thisActivity = this;
		mFragmentManager = getSupportFragmentManager();

		pInfo = (PhotoInfo) getIntent().getSerializableExtra("info");

		mTitleView = (BaseTitleView) findViewById(R.id.btv);
		mTitleView.setBackgroundColor(ChannelManager.getInstance(thisActivity)
				.getChannelColor());
		mTitleView.setTitle(ChannelManager.getInstance(thisActivity)
				.getChannelName());
		findViewById(R.id.ll).setBackgroundColor(
				ChannelManager.getInstance(thisActivity).getChannelColor());
		mTitle_tv = (TextView) findViewById(R.id.tv_title);
		mTitle_tv.setText(pInfo.title);

		mCount_tv = (TextView) findViewById(R.id.tv_count);
		// The first page shows as 1, or as 0 when hostList is empty; e.g. 5 hosts give "(1/5)" and
		// no hosts give "(0/0)".
		mCount_tv.setText(new StringBuilder("(").append(
				pInfo.iInfo.hostList.size() > 0 ? 1 : 0).append("/")
				.append(pInfo.iInfo.hostList.size()).append(")").toString());

		mViewPager = (ViewPager) findViewById(R.id.vp);

		mAdapter = new PhotoAdapter(thisActivity, pInfo.iInfo);
		mViewPager.setOnPageChangeListener(this);
		mViewPager.setAdapter(mAdapter);

	}

	@Override
	protected void doBase() {
		super.doBase();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean handled = false;
		// Back closes the panel only when one is open, and then consumes the event so the activity
		// stays; the exit animation slides the panel out to the bottom.
		if (keyCode == KeyEvent.KEYCODE_BACK && currentFragment != null) {
			mFragmentManager.beginTransaction()
					.setCustomAnimations(0, R.anim.out_to_bottom)
					.remove(currentFragment).commit();
			// Cleared so the next back press falls through to super.onKeyDown.
			currentFragment = null;
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
		// Pages are 0-based, so selecting page 2 shows "(3/count)"; the total here comes from
		// iInfo.count rather than hostList.size().
		mCount_tv.setText("(" + (arg0 + 1) + "/" + pInfo.iInfo.count + ")");
		currentPage = arg0;
	}

	@Override
	public void onClick(View arg0) {
	}

	/**
	 * ImageButton Click Response
	 */
	public void onImageButtonsClick(View v) {
		int resId = v.getId();
		if (resId == R.id.ib_comment) {
			// Both panels use replace on R.id.fl, so opening one drops any panel already there and
			// currentFragment names the one now shown.
			currentFragment = CommentFragment.newInstance(pInfo.tid, pInfo.fid);
			mFragmentManager
					.beginTransaction()
					.setCustomAnimations(R.anim.in_from_bottom, 0)
					.replace(R.id.fl, currentFragment, "comment")
					.commit();
		} else if (resId == R.id.ib_share) {
			currentFragment = ShareFragment.newInstance(pInfo);
			mFragmentManager.beginTransaction()
					.setCustomAnimations(R.anim.in_from_bottom, 0)
					.replace(R.id.fl, currentFragment, "share")
					.commit();
		} else if (resId == R.id.ib_save) {
			// count guards the save; the URL is then taken from hostList at currentPage.
			if (pInfo.iInfo.count > 0) {
				new DownloadImageTask()
						.execute(pInfo.iInfo.hostList.get(currentPage).url);
			} else {
				Toast.makeText(thisActivity, "当前无图片", Toast.LENGTH_SHORT).show();
			}
		}
	}

	private class DownloadImageTask extends AsyncTask<String, Void, Boolean> {

		private File mFile;

		@Override
		protected void onPreExecute() {
			TipUtil.createToastAndShow(thisActivity, R.string.saving);
		}

		@Override
		protected Boolean doInBackground(String... urls) {
			LogUtil.printInfo("123", this, "url is " + urls[0]);
			Bitmap bitmap = NetUtil.http_get_bitmap(urls[0]);

			// mkdirs also creates any missing parent folders of the save path.
			File directory = new File(SDcardUtil.IMAGE_SAVE_PATH);
			if (!directory.exists()) {
				directory.mkdirs();
			}
			String actualUrl = urls[0].substring(urls[0].lastIndexOf("http://"), urls[0].length());
			mFile = new File(directory, MD5Util.getMD5Encoding(actualUrl)
					+ ".png");
			// mFile is set here on the worker thread and read in onPostExecute; AsyncTask makes
			// this write visible to the UI thread.
			boolean result = BitmapUtil.writeBmpToFile(bitmap, mFile, true);
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			int msgId = R.string.save_failed;
			if (result) {
				// Only a successful write is scanned, so the saved image shows up in gallery apps.
				updateGallery(mFile);
				msgId = R.string.save_ok;
			}
			TipUtil.createToastAndShow(thisActivity, msgId);
		}

		private void updateGallery(File file) {
			MediaScannerConnection.scanFile(thisActivity,
					new String[] { file.getAbsolutePath() }, null,
					new MediaScannerConnection.OnScanCompletedListener() {

						@Override
						public void onScanCompleted(String path, Uri uri) {
							LogUtil.printInfo("123", this, "Scanned " + path + ":");
							LogUtil.printInfo("123", this, "-> uri=" + uri);
						}
					});
		}

	}

}
