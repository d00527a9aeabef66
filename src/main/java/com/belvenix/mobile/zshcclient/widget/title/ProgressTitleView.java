/*
 * Adds a small spinner, hidden at first, to the right container inherited from BaseTitleView;
 * setWaiting shows or hides it. The base constructor has already built the bar, so mRight_ll
 * exists when this class's init runs.
 */
package com.belvenix.mobile.zshcclient.widget.title;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

/**
 * 功能：带等待圈的标题栏，等待圈在右边
 */
public class ProgressTitleView extends BaseTitleView {

	private ProgressBar mWait_pb;

	public ProgressTitleView(Context context) {
		super(context);
		init(context);
	}

	public ProgressTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Private, so it does not override BaseTitleView's init; each constructor runs the superclass
	 * init first and then this one.
	 */
	private void init(Context context) {
		mWait_pb = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		// GONE so the spinner takes no room in the bar until setWaiting(true).
		mWait_pb.setVisibility(View.GONE);
		// 10dp of side padding in pixels, keeping space between the spinner and its neighbours.
		int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
		mWait_pb.setPadding(padding, 0, padding, 0);
		mRight_ll.addView(mWait_pb);
	}

	/**
	 * 显示或隐藏等待圈
	 */
	public void setWaiting(boolean waiting) {
		mWait_pb.setVisibility(waiting ? View.VISIBLE : View.GONE);
	}
}
