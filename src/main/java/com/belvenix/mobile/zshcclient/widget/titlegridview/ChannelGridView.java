/*
 * Lays out image-only channel tiles two per row inside a vertical scroll column and reports taps
 * through one listener. setDatas turns each ChildInfo into a ChildChannelItemView, groups the
 * tiles into horizontal rows and tags each tile with its index, and onClick reads that tag back.
 * Each setDatas call appends rows below earlier content rather than replacing it.
 */
package com.belvenix.mobile.zshcclient.widget.titlegridview;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.belvenix.mobile.zshcclient.R;
import com.belvenix.mobile.zshcclient.utils.imageloader.ImageLoaderFactory;

import java.util.ArrayList;

public class ChannelGridView extends ScrollView implements View.OnClickListener {
	/**
	 * Stays null until setOnItemClickListener is called, and taps are ignored while it is null.
	 */
	private OnItemClickListener mListener;

	private LinearLayout mLayout;

	public ChannelGridView(Context context) {
		super(context);
		init(context);
	}

	public ChannelGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setVerticalScrollBarEnabled(false);

		mLayout = new LinearLayout(context);
		mLayout.setOrientation(LinearLayout.VERTICAL);
		// -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height, so the column grows with its
		// rows and the ScrollView can scroll it.
		addView(mLayout, new FrameLayout.LayoutParams(-1, -2));
	}

	public static class ChildInfo {
		public String imageUrl;
		public String title;
	}

	public void setDatas(ArrayList<ChildInfo> list) {
		int COUNT = 2;
		int margin_side_channel_introduction = this.getResources()
				.getDimensionPixelSize(R.dimen.margin_side_channel_introduction);
		int margin_top_channel_introduction = this.getResources()
				.getDimensionPixelSize(R.dimen.margin_top_channel_introduction);
		try {
			LinearLayout ll = null;
			// One params object is shared by every tile, and the equal weights split each row's
			// width evenly between its tiles.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2); // wrap_content
			params.weight = 1.0f;
			for (int i = 0; i < list.size(); i++) {
				ChildInfo cInfo = list.get(i);

				// Indexes 0, 2, 4 and so on open a new row, and ll keeps pointing at that row for
				// the item after it.
				if (i % COUNT == 0) {
					ll = new LinearLayout(getContext());
					ll.setOrientation(LinearLayout.HORIZONTAL);
					ll.setPadding(margin_side_channel_introduction,
							margin_top_channel_introduction,
							margin_side_channel_introduction,
							margin_top_channel_introduction);
					mLayout.addView(ll);
				}

				ChildChannelItemView view = new ChildChannelItemView(
						this.getContext());
				view.setClickable(true);
				view.setTag(new Point(i, i));
				view.setOnClickListener(this);

				view.setImage(ImageLoaderFactory.createListViewImageLoader(5),
						cInfo.imageUrl, i, i);

				view.setClickable(true);
				// Both coordinates hold the flat index, so a tap on the third tile reports (2, 2).
				Point point = new Point(i, i);
				view.setTag(point);

				ll.addView(view, params);

				// pad the last row with empty cells
				if (i == list.size() - 1 && (i + 1) % COUNT != 0) {
					// Worked case: three items end at i = 2, where (i + 1) % 2 = 1, so one blank
					// tile fills out the second row.
					for (int k = 0; k < COUNT - (i + 1) % COUNT; k++) {
						ChildChannelItemView empty_view = new ChildChannelItemView(
								this.getContext());
						ll.addView(empty_view, params);
					}
				}
			}
		} catch (Exception e) {
			// An exception stops the build here, and the rows already added stay on screen.
			e.printStackTrace();
		}
	}

	public interface OnItemClickListener {
		public void OnItemClick(int group, int child);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mListener = listener;
	}

	@Override
	public void onClick(View v) {
		if (mListener != null) {
			// Only real tiles register this listener, so padding tiles, which carry no tag, never
			// reach this method.
			Point point = (Point) v.getTag();
			mListener.OnItemClick(point.x, point.y);
		}
	}
}
