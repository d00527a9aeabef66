/*
 * Builds a RelativeLayout title bar in code: a back text button pinned left, a single-line title
 * centred, and a horizontal container pinned right for subclasses to fill. A tap on the back
 * button casts the context to BaseActivity and finishes it, so the view must be created with such
 * an activity as its context. createButton and createTitle are package-level helpers that the
 * other title views also use, so every bar shares the same text styling.
 */
package com.belvenix.mobile.zshcclient.widget.title;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvenix.mobile.zshcclient.R;
import com.belvenix.mobile.zshcclient.base.BaseActivity;

/**
 * 功能：基本标题栏，左边返回按钮，中间标题，右边留一个容器给子类放控件。白字，背景色由 setBackgroundColor 设置。
 */
public class BaseTitleView extends RelativeLayout implements View.OnClickListener {

	private TextView mTitle_tv;

	/**
	 * 右边的容器，子类往里添加控件
	 */
	protected LinearLayout mRight_ll;

	public BaseTitleView(Context context) {
		super(context);
		init(context);
	}

	public BaseTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		TextView back_tv = createButton(context);
		back_tv.setText(R.string.w_back);
		back_tv.setOnClickListener(this);
		// MATCH_PARENT height makes the back button's touch area span the whole bar.
		LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		params.addRule(ALIGN_PARENT_LEFT);
		addView(back_tv, params);

		mTitle_tv = createTitle(context);
		params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Centred on the whole bar, independent of the widths of the left and right views.
		params.addRule(CENTER_IN_PARENT);
		addView(mTitle_tv, params);

		mRight_ll = new LinearLayout(context);
		mRight_ll.setOrientation(LinearLayout.HORIZONTAL);
		mRight_ll.setGravity(Gravity.CENTER_VERTICAL);
		params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		params.addRule(ALIGN_PARENT_RIGHT);
		addView(mRight_ll, params);
	}

	public void setTitle(int resId) {
		mTitle_tv.setText(resId);
	}

	public void setTitle(CharSequence title) {
		mTitle_tv.setText(title);
	}

	/**
	 * 返回按钮：带动画结束当前Activity
	 */
	@Override
	public void onClick(View v) {
		((BaseActivity) getContext()).finishCurrentActivity();
	}

	/**
	 * 标题栏上的文字按钮：白字，左右留边
	 */
	static TextView createButton(Context context) {
		TextView tv = new TextView(context);
		// 10dp of side padding in pixels; for example, 20px at density 2.0.
		int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
		tv.setPadding(padding, 0, padding, 0);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		tv.setClickable(true);
		return tv;
	}

	/**
	 * 居中的标题：白字，单行
	 */
	static TextView createTitle(Context context) {
		TextView tv = new TextView(context);
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		tv.setSingleLine(true);
		// Together with single-line mode, a title wider than its space is cut with an ellipsis at
		// the end.
		tv.setEllipsize(TextUtils.TruncateAt.END);
		return tv;
	}
}
