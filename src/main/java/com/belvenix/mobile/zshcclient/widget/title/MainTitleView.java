/*
 * Builds the home-screen title bar: a logo image on the left, a centred title, and a user text
 * button on the right. The button shows the login string until setloginUserName reports a
 * logged-in user. Both clickable views share one onClick, which passes logo taps to onLeftClick
 * and user-button taps to onRightClick of a single OnMainClickListener. setLogo looks up a stored
 * bitmap by type through LogoManager and falls back to the app icon. Title and button styling
 * reuse BaseTitleView's helpers.
 */
package com.belvenix.mobile.zshcclient.widget.title;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvenix.mobile.zshcclient.R;
import com.belvenix.mobile.zshcclient.model.LogoManager;

/**
 * 功能：首页标题栏，左边频道logo（点击打开菜单），中间标题，右边用户按钮（登录/用户名）
 */
public class MainTitleView extends RelativeLayout implements View.OnClickListener {

	private ImageView mLogo_iv;

	private TextView mTitle_tv;

	private TextView mUser_tv;

	private OnMainClickListener mListener;

	public MainTitleView(Context context) {
		super(context);
		init(context);
	}

	public MainTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// 6dp in pixels, applied on all four sides of the logo.
		int padding = (int) (6 * context.getResources().getDisplayMetrics().density);
		mLogo_iv = new ImageView(context);
		// With MATCH_PARENT height, adjustViewBounds plus FIT_CENTER lets the logo's width follow
		// its aspect ratio at the bar's height.
		mLogo_iv.setAdjustViewBounds(true);
		mLogo_iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
		mLogo_iv.setPadding(padding, padding, padding, padding);
		mLogo_iv.setImageResource(R.drawable.ic_launcher);
		mLogo_iv.setOnClickListener(this);
		LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		params.addRule(ALIGN_PARENT_LEFT);
		addView(mLogo_iv, params);

		mTitle_tv = BaseTitleView.createTitle(context);
		params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(CENTER_IN_PARENT);
		addView(mTitle_tv, params);

		mUser_tv = BaseTitleView.createButton(context);
		// Keeps a long user name on one line in the fixed-height bar.
		mUser_tv.setSingleLine(true);
		mUser_tv.setText(R.string.login);
		mUser_tv.setOnClickListener(this);
		params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		params.addRule(ALIGN_PARENT_RIGHT);
		addView(mUser_tv, params);
	}

	public void setTitle(int resId) {
		mTitle_tv.setText(resId);
	}

	public void setTitle(CharSequence title) {
		mTitle_tv.setText(title);
	}

	/**
	 * 设置当前频道的logo，本地没有保存时用应用图标
	 */
	public void setLogo(CharSequence type) {
		Bitmap bmp = LogoManager.getImageBmp(type);
		if (bmp != null) {
			mLogo_iv.setImageBitmap(bmp);
		} else {
			// No stored bitmap for this type: fall back to the app icon, which also replaces any
			// earlier channel logo.
			mLogo_iv.setImageResource(R.drawable.ic_launcher);
		}
	}

	/**
	 * 已登录显示用户名，未登录显示“登录”
	 */
	public void setloginUserName(boolean isLogin, String userName) {
		// userName is ignored when isLogin is false.
		if (isLogin) {
			mUser_tv.setText(userName);
		} else {
			mUser_tv.setText(R.string.login);
		}
	}

	public void setOnMainClickListener(OnMainClickListener l) {
		mListener = l;
	}

	@Override
	public void onClick(View v) {
		// Taps before a listener is set are dropped.
		if (mListener == null) {
			return;
		}
		// Only the logo and the user button register this listener, so any view other than the
		// logo is the user button.
		if (v == mLogo_iv) {
			mListener.onLeftClick();
		} else {
			mListener.onRightClick();
		}
	}

	/**
	 * 左边logo和右边用户按钮的点击监听
	 */
	public interface OnMainClickListener {
		void onLeftClick();

		void onRightClick();
	}
}
