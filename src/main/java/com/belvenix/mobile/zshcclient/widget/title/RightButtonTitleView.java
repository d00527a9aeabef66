/*
 * Adds a text button to the inherited right container after the spinner, so the spinner sits to
 * its left. The button stays GONE until setText gives it a label. Because the back button was
 * registered with this same object, this onClick replaces the base handler for both views. The
 * right button goes to OnRightClickListener, and any other view falls through to the superclass,
 * which finishes the activity.
 */
package com.belvenix.mobile.zshcclient.widget.title;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 功能：右边带一个文字按钮的标题栏（等待圈在按钮左边）。按钮在 setText 之后才显示。
 */
public class RightButtonTitleView extends ProgressTitleView implements View.OnClickListener {

	private TextView mRight_tv;

	private OnRightClickListener mListener;

	public RightButtonTitleView(Context context) {
		super(context);
		init(context);
	}

	public RightButtonTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Runs after ProgressTitleView's init, which is why the button is added after the spinner in
	 * the container.
	 */
	private void init(Context context) {
		mRight_tv = createButton(context);
		mRight_tv.setVisibility(View.GONE);
		mRight_tv.setOnClickListener(this);
		mRight_ll.addView(mRight_tv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setText(int resId) {
		mRight_tv.setText(resId);
		// Showing the button is tied to setting its text; there is no call here that hides it
		// again.
		mRight_tv.setVisibility(View.VISIBLE);
	}

	public void setOnRightClickListener(OnRightClickListener l) {
		mListener = l;
	}

	@Override
	public void onClick(View v) {
		if (v == mRight_tv) {
			// With no listener set, taps on the right button do nothing.
			if (mListener != null) {
				mListener.onRightClick();
			}
		} else {
			// 返回按钮
			super.onClick(v);
		}
	}

	/**
	 * 右边按钮的点击监听
	 */
	public interface OnRightClickListener {
		void onRightClick();
	}
}
