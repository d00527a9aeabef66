/*
 * Uses a plain ListView as the refreshable content and decides whether it sits at its top or
 * bottom edge from the adapter and the visible child positions. A missing or empty adapter counts
 * as being at both edges, so any long enough drag over an empty list can start either refresh
 * direction if the mode allows it. The three public setters only forward to the inner list.
 */
package com.belvenix.mobile.zshcclient.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 功能：可下拉/上拉刷新的 ListView。没有头部视图，点击回调的 position 就是数据的位置。
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context) {
		return new ListView(context);
	}

	@Override
	protected boolean isReadyForPullStart() {
		ListView lv = getRefreshableView();
		ListAdapter adapter = lv.getAdapter();
		// With nothing to scroll, the list is treated as already at the top.
		if (adapter == null || adapter.isEmpty()) {
			return true;
		}
		// Rows are hidden above the first visible one, so there is still content to scroll up to.
		if (lv.getFirstVisiblePosition() > 0) {
			return false;
		}
		View first = lv.getChildAt(0);
		// At the top when the first row has not moved above the list's top padding. A missing
		// child, as before the first layout, counts as at the top.
		return first == null || first.getTop() >= lv.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ListView lv = getRefreshableView();
		ListAdapter adapter = lv.getAdapter();
		if (adapter == null || adapter.isEmpty()) {
			return true;
		}
		int last = lv.getLastVisiblePosition();
		// Example: with 20 items and last visible position 17, 17 < 19, so rows remain below and
		// this is not the bottom.
		if (last < adapter.getCount() - 1) {
			return false;
		}
		// getChildAt counts only on-screen rows, so the adapter position is offset by the first
		// visible position. For example, first 12 and last 19 gives child 7.
		View lastChild = lv.getChildAt(last - lv.getFirstVisiblePosition());
		// At the bottom when the last row's bottom is within the list's height minus its bottom
		// padding.
		return lastChild == null || lastChild.getBottom() <= lv.getHeight() - lv.getPaddingBottom();
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener l) {
		getRefreshableView().setOnItemClickListener(l);
	}

	public void setEmptyView(View emptyView) {
		getRefreshableView().setEmptyView(emptyView);
	}
}
