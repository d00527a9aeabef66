/*
 * Hosts the channel's home screen. initBase places a MainFragment built from the MainInfo passed
 * in the launching intent and sets up a title bar with the channel name, colour and logo, plus a
 * left drawer. doBase checks for updates and starts push when PushManager says it is needed.
 * onResume refreshes the login state shown in the title. Search slides the content up by one title
 * height and adds the SearchFragment once the slide ends; cancelling removes the fragment and
 * slides the content back. The back key first closes search, then the drawer, and otherwise needs
 * two presses within Constants.MAIN_DOUBLE_CLICK_TIME to exit.
 */
package com.belvenix.mobile.zshcclient.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;

import com.belvenix.mobile.zshcclient.R;
import com.belvenix.mobile.zshcclient.base.BaseActivity;
import com.belvenix.mobile.zshcclient.base.SearchButtonCallback;
import com.belvenix.mobile.zshcclient.fragment.MainFragment;
import com.belvenix.mobile.zshcclient.fragment.SearchFragment;
import com.belvenix.mobile.zshcclient.model.UserDataManager;
import com.belvenix.mobile.zshcclient.model.info.MainInfo;
import com.belvenix.mobile.zshcclient.push.PushManager;
import com.belvenix.mobile.zshcclient.sdk.ChannelManager;
import com.belvenix.mobile.zshcclient.sdk.Constants;
import com.belvenix.mobile.zshcclient.update.UpdateManager;
import com.belvenix.mobile.zshcclient.utils.TipUtil;
import com.belvenix.mobile.zshcclient.widget.title.MainTitleView;

public class MainActivity extends BaseActivity implements MainTitleView.OnMainClickListener, SearchButtonCallback {
	private MainActivity thisActivity;

	private MainTitleView mTitleView;

	private MainInfo mInfo;

	private MainHandler mHandler;

	private FragmentManager fragmentManager;

	private SearchFragment sFragment;

	private MainFragment mFragment;

	private boolean isSearching;

	private DrawerLayout mDrawerLayout;

	private View rootView;

	@Override
	protected int setLayoutId() {
		return R.layout.activity_main;
	}

	@Override
	protected void initBase() {
		thisActivity = this;
		mHandler = new MainHandler();
		// The "info" extra is cast to MainInfo and passed on to MainFragment. It is null when the
		// intent has no such extra.
		mInfo = (MainInfo) getIntent().getSerializableExtra("info");
		rootView = findViewById(R.id.ll_contain);
		mTitleView = (MainTitleView) findViewById(R.id.mtv);
		ChannelManager manager = ChannelManager.getInstance(thisActivity);
		mTitleView.setTitle(manager.getChannelName());
		mTitleView.setBackgroundColor(manager.getChannelColor());
		mTitleView.setOnMainClickListener(this);
		mTitleView.setLogo(mType);
		sFragment = new SearchFragment();
		mFragment = new MainFragment();
		mFragment.setMainInfo(mInfo);
		fragmentManager = getSupportFragmentManager();
		fragmentManager.beginTransaction().add(R.id.fl, mFragment, "main").commit();
		mDrawerLayout = (DrawerLayout) findViewById(R.id.dl);
	}

	@Override
	protected void doBase() {
		super.doBase();
		UpdateManager.getInstance(thisActivity, mType).checkUpdate(false);
		if (PushManager.getInstance(thisActivity).judgeNeedPush()) {
			PushManager.getInstance(thisActivity).startPush();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Read on every resume, so the title shows the current login state after returning from
		// the login or user screens.
		mTitleView.setloginUserName(UserDataManager.getInstance(thisActivity).isLogin(), UserDataManager.getInstance(thisActivity).getUserName());
	}

	/**
	 * Set by the first back press and cleared by ExitRunnable once the double-press window has
	 * passed.
	 */
	private boolean canExit;

	private class ExitRunnable implements Runnable {
		@Override
		public void run() {
			canExit = false;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		// The order of the branches sets the priority. The drawer branch does not check keyCode,
		// so any key closes an open drawer. For example, the first back press shows a toast, sets
		// canExit and schedules ExitRunnable. A second press before the delay ends calls finish().
		// A press after the delay shows the toast again.
		if (keyCode == KeyEvent.KEYCODE_BACK && isSearching) {
			onSearchButtonCancel();
		} else if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
			mDrawerLayout.closeDrawer(Gravity.LEFT);
		} else if (keyCode == KeyEvent.KEYCODE_BACK && !canExit) {
			TipUtil.createToastAndShow(thisActivity, R.string.click_again_to_exit);
			canExit = true;
			mHandler.postDelayed(new ExitRunnable(), Constants.MAIN_DOUBLE_CLICK_TIME);
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	public void onSearchButtonClick() {
		// Moves the root view from 0 to minus one title height over 200 ms, sliding the title off
		// screen.
		ObjectAnimator anim = ObjectAnimator.ofFloat(rootView, "translationY", 0, -getResources().getDimension(R.dimen.height_title));
		anim.setDuration(200);
		anim.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// The search fragment is added, and isSearching is set, only when the slide ends.
				// A back press during those 200 ms therefore does not take the search branch.
				fragmentManager.beginTransaction().add(R.id.fl_contain, sFragment, "search").commit();
				isSearching = true;
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
		anim.start();
		judgeHasNet();
	}

	@Override
	public void onSearchButtonCancel() {
		// The fragment is removed first, then the root view slides from minus one title height
		// back to 0.
		fragmentManager.beginTransaction().remove(sFragment).commit();
		isSearching = false;
		ObjectAnimator anim = ObjectAnimator.ofFloat(rootView, "translationY", -getResources().getDimension(R.dimen.height_title), 0);
		anim.setDuration(200);
		anim.start();
	}

	@Override
	public void onLeftClick() {
		showMenu();
	}

	@Override
	public void onRightClick() {
		Intent intent;
		// A logged-in user goes to UserActivity; everyone else goes to LoginActivity.
		if (UserDataManager.getInstance(thisActivity).isLogin()) {
			intent = new Intent(thisActivity, UserActivity.class);
		} else {
			intent = new Intent(thisActivity, LoginActivity.class);
		}
		startToActivity(intent);
	}

	private void showMenu() {
		if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
			mDrawerLayout.closeDrawer(Gravity.LEFT);
		} else {
			mDrawerLayout.openDrawer(Gravity.LEFT);
		}
	}

	/**
	 * It has no overrides and only posts ExitRunnable after a delay.
	 */
	private static class MainHandler extends Handler {

	}
}
