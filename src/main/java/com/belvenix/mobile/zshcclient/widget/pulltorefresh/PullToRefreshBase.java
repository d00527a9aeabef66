/*
 * Places a subclass-created view between two small spinners in a vertical layout and turns a
 * finger drag past the content's top or bottom edge into a refresh request. dispatchTouchEvent
 * watches every gesture and asks the subclass, through isReadyForPullStart and isReadyForPullEnd,
 * whether the content is at an edge. When the drag passes mPullDistance, it calls startRefresh at
 * most once per gesture. startRefresh checks the mode and the isRefreshing flag, shows the
 * matching spinner and calls whichever listener is set. Until the caller calls onRefreshComplete,
 * the flag stays set, both spinners stay as they are, and later pulls are ignored.
 */
package com.belvenix.mobile.zshcclient.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * 功能：下拉/上拉刷新的基类。上下各有一个小等待圈，中间是可刷新的控件。
 * 控件在顶部时往下拉过一段距离算下拉刷新，在底部时往上拉过一段距离算上拉刷新；等待圈一直显示到 onRefreshComplete()。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * 允许的拉动方向
	 */
	public enum Mode {
		/**
		 * DISABLED permits neither direction, so startRefresh returns at once for it.
		 */
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean permitsPullFromStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean permitsPullFromEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	/**
	 * 下拉、上拉都回调 onRefresh
	 */
	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	/**
	 * 下拉、上拉分开回调
	 */
	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private T mRefreshableView;

	private ProgressBar mStart_pb;

	private ProgressBar mEnd_pb;

	/**
	 * Both directions are allowed until setMode says otherwise.
	 */
	private Mode mMode = Mode.BOTH;

	/**
	 * Set by startRefresh and cleared only by onRefreshComplete; while it is true, every further
	 * pull is ignored.
	 */
	private boolean isRefreshing;

	private OnRefreshListener<T> mListener;

	private OnRefreshListener2<T> mListener2;

	/**
	 * 触发刷新要拉动的距离（px）
	 */
	private float mPullDistance;

	/**
	 * 到顶后手指最高的位置、到底后手指最低的位置，拉动距离从这里算
	 */
	private float mStartY, mEndY;

	/**
	 * 这一次手势已经触发过刷新
	 */
	private boolean hasPulled;

	public PullToRefreshBase(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		// 60dp in pixels; for example, 120px at density 2.0.
		mPullDistance = 60 * context.getResources().getDisplayMetrics().density;

		mStart_pb = createSpinner(context);
		// Called from this constructor, so the subclass implementation runs before the subclass's
		// own field initialisers and constructor body; it must not depend on subclass fields.
		mRefreshableView = createRefreshableView(context);
		mEnd_pb = createSpinner(context);
		addView(mStart_pb);
		// Zero height with weight 1 gives the content all the height the spinners leave. Hidden
		// spinners are GONE, so then the content fills the whole view.
		addView(mRefreshableView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
		addView(mEnd_pb);
	}

	private ProgressBar createSpinner(Context context) {
		// progressBarStyleSmall passed as the default style attribute gives the small circular
		// spinner.
		ProgressBar pb = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		int margin = (int) (8 * context.getResources().getDisplayMetrics().density);
		params.topMargin = margin;
		params.bottomMargin = margin;
		pb.setLayoutParams(params);
		// Takes no space until startRefresh shows it.
		pb.setVisibility(View.GONE);
		return pb;
	}

	/**
	 * 创建中间可刷新的控件
	 */
	protected abstract T createRefreshableView(Context context);

	/**
	 * 控件是否已到顶
	 */
	protected abstract boolean isReadyForPullStart();

	/**
	 * 控件是否已到底
	 */
	protected abstract boolean isReadyForPullEnd();

	protected T getRefreshableView() {
		return mRefreshableView;
	}

	public void setMode(Mode mode) {
		mMode = mode;
	}

	/**
	 * Setting either listener type clears the other, so at most one of them is called for a
	 * refresh.
	 */
	public void setOnRefreshListener(OnRefreshListener<T> l) {
		mListener = l;
		mListener2 = null;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> l) {
		mListener2 = l;
		mListener = null;
	}

	/**
	 * 刷新结束，隐藏等待圈
	 */
	public void onRefreshComplete() {
		isRefreshing = false;
		mStart_pb.setVisibility(View.GONE);
		mEnd_pb.setVisibility(View.GONE);
	}

	/**
	 * 开始一次刷新（触摸拉动到位时调用）：fromStart 为 true 是下拉，false 是上拉。
	 * 正在刷新或当前模式不允许这个方向时不做任何事。
	 */
	public void startRefresh(boolean fromStart) {
		// Example: in PULL_FROM_END mode, a pull-down (fromStart true) fails permitsPullFromStart
		// and returns without showing a spinner or calling a listener.
		if (isRefreshing || !(fromStart ? mMode.permitsPullFromStart() : mMode.permitsPullFromEnd())) {
			return;
		}
		isRefreshing = true;
		(fromStart ? mStart_pb : mEnd_pb).setVisibility(View.VISIBLE);
		// The single-method listener wins if set; otherwise the two-method one is told which
		// direction was pulled.
		if (mListener != null) {
			mListener.onRefresh(this);
		} else if (mListener2 != null) {
			if (fromStart) {
				mListener2.onPullDownToRefresh(this);
			} else {
				mListener2.onPullUpToRefresh(this);
			}
		}
	}

	/**
	 * 所有触摸事件都先经过这里（列表滚动时会禁止父控件拦截，所以不用 onInterceptTouchEvent），
	 * 事件照常交给列表，只在这里量拉动的距离。
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Measured relative to this view, so both anchors and the threshold are in the same
		// coordinates.
		float y = ev.getY();
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// A new gesture starts both anchors at the touch point and allows one more
				// refresh.
				mStartY = y;
				mEndY = y;
				hasPulled = false;
				break;
			case MotionEvent.ACTION_MOVE:
				// 没到顶（底）时起点跟着手指走，所以从列表中间拉到顶后再继续拉也算
				if (!isReadyForPullStart() || y < mStartY) {
					// At the top, mStartY only moves upward, so distance is measured from the
					// highest point reached. Example: at the top, a finger goes down at y=100 and
					// moves to 250 with mPullDistance 120; 250 - 100 = 150 > 120 starts a
					// pull-down refresh.
					mStartY = y;
				}
				if (!isReadyForPullEnd() || y > mEndY) {
					mEndY = y;
				}
				// hasPulled limits each gesture to one refresh. The else-if means a single move
				// can start only one direction, with pull-down checked first.
				if (!hasPulled && y - mStartY > mPullDistance) {
					hasPulled = true;
					startRefresh(true);
				} else if (!hasPulled && mEndY - y > mPullDistance) {
					hasPulled = true;
					startRefresh(false);
				}
				break;
		}
		// Events still reach the children unchanged, so the list keeps scrolling while the
		// distance is measured here.
		boolean handled = super.dispatchTouchEvent(ev);
		// 列表为空被隐藏时也要收到后续的移动事件
		return handled || mMode != Mode.DISABLED;
	}
}
