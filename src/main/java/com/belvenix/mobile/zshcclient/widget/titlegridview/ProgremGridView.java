/*
 * Measures a GridView against an effectively unlimited height, so it reports the full height of
 * all its rows.
 */
package com.belvenix.mobile.zshcclient.widget.titlegridview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class ProgremGridView  extends GridView{
	public boolean hasScrollBar = true;

	public ProgremGridView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
	}

	public ProgremGridView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public ProgremGridView(Context context) {
		// Delegates with null attributes, which reaches the superclass with style 0.
		this(context, null);
	}

	


	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// measure at full height so the grid can sit inside a scrolling parent
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
		MeasureSpec.AT_MOST);
		// The size is shifted right by two because a MeasureSpec keeps its mode in the top two
		// bits.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
