/*
 * Splash screen that waits Constants.WAIT_TIME_LAUNCH after doBase and then decides where to go.
 * With no channel chosen (mType empty), it first checks the network through TipUtil.judgeHasNet
 * and stops if there is none. Otherwise it overlays a ChooseFragment with a scale animation. With
 * a channel already set, it opens ShowActivity with a slide animation and finishes. Back is
 * swallowed on this screen, onConfirmClick closes it, and onDestroy removes the pending runnable.
 */
package com.belvenix.mobile.zshcclient.activity;

import android.content.Intent;
import android.os.Handler;
import android.view.KeyEvent;

import com.belvenix.mobile.zshcclient.R;
import com.belvenix.mobile.zshcclient.base.BaseActivity;
import com.belvenix.mobile.zshcclient.fragment.ChooseFragment;
import com.belvenix.mobile.zshcclient.sdk.Constants;
import com.belvenix.mobile.zshcclient.utils.TipUtil;
import com.belvenix.mobile.zshcclient.widget.dialog.SingleButtonDialogLayout;

/**
 * 显示启动界面
 */
public class LaunchActivity extends BaseActivity implements
		SingleButtonDialogLayout.OnConfirmClickListener {

	private LaunchActivity thisActivity;

	private LaunchHandler mHandler;
	private LaunchRunnable mRunnable;

	@Override
	protected int setLayoutId() {
		return R.layout.activity_launch;
	}

	@Override
	protected void initBase() {
		thisActivity = this;
		mHandler = new LaunchHandler();
		mRunnable = new LaunchRunnable();
	}

	@Override
	protected void doBase() {
		mHandler.postDelayed(mRunnable, Constants.WAIT_TIME_LAUNCH);
	}

	/**
	 * 执行启动
	 */
	private class LaunchRunnable implements Runnable {

		@Override
		public void run() {
			if ("".equals(mType)) {
				// 频道未选择，无网络时不跳转
				if (!TipUtil.judgeHasNet(thisActivity, true, thisActivity)) {
					return;
				}
			}
			if ("".equals(mType)) {
				// The runnable fires after a delay, possibly after the activity state is saved,
				// where a plain commit would throw; commitAllowingStateLoss avoids that.
				getSupportFragmentManager()
						.beginTransaction()
						.setCustomAnimations(R.anim.in_from_scale,
								R.anim.out_to_scale)
						.add(R.id.fl, new ChooseFragment(), "choose").commitAllowingStateLoss();
			} else {
				Intent intent = new Intent(thisActivity, ShowActivity.class);
				startToActivity(intent, R.anim.in_from_right,
						R.anim.out_to_left);
				// Finishing here drops the splash screen from the back stack once ShowActivity is
				// opened.
				finish();
			}
		}
	}

	/**
	 * Adds nothing to Handler; being static, it holds no reference to the activity.
	 */
	private static class LaunchHandler extends Handler {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean superResult = true;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			superResult = false;
		}

		if (!superResult) {
			// Returning true consumes back, so the user cannot leave the splash with it.
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onConfirmClick() {
		finish();
	}

	@Override
	protected void onDestroy() {
		// A screen that is gone neither adds the choice nor opens ShowActivity.
		mHandler.removeCallbacks(mRunnable);
		super.onDestroy();
	}

}
