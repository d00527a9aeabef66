/*
 * Arranges children in a grid of equal cells whose height follows a width-to-height ratio, and
 * reports clicks with the child's index; measuring and layout both derive cells from the current
 * width.
 */
package com.belvenix.mobile.zshcclient.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 网格布局：每行 sCount 列，每格宽高比为 w:h，子控件按添加顺序从左到右、从上到下排列。
 * 点击第 i 个子控件时回调 onItemClick(view, i)。
 */
public class MutableLayout extends ViewGroup implements View.OnClickListener {

    /**
     * Column count; it divides the width, so it must be at least 1.
     */
    public int sCount = 1;
    private int mWidth = 1, mHeight = 1;
    private OnItemClickListener mListener;

    public MutableLayout(Context context) {
        super(context);
    }

    public MutableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColumnCountAndSize(int count, int width, int height) {
        sCount = count;
        mWidth = width;
        mHeight = height;
        requestLayout();
    }

    /**
     * 宽为 width 的格子的高度。
     */
    public int getHeight(int width) {
        // Integer arithmetic with ratio 4:3: width 200 gives 200*3/4 = 150. mWidth must not be
        // zero.
        return width * mHeight / mWidth;
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        mListener = l;
    }

    @Override
    public void addView(View child, int index, LayoutParams params) {
        super.addView(child, index, params);
        // Every addView overload ends here, so each child becomes clickable and reports to this
        // layout.
        child.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (mListener != null) {
            // The index is looked up at click time, so removing children shifts the positions
            // reported.
            mListener.onItemClick(v, indexOfChild(v));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Remainder pixels stay empty: 1000 wide with 3 columns gives 333-pixel cells.
        int cellWidth = width / sCount;
        int cellHeight = getHeight(cellWidth);
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY));
        }
        // Rows are rounded up: 7 children in 3 columns need (7-1)/3+1 = 3 rows.
        int rows = count == 0 ? 0 : (count - 1) / sCount + 1;
        setMeasuredDimension(width, resolveSize(rows * cellHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cellWidth = (r - l) / sCount;
        int cellHeight = getHeight(cellWidth);
        for (int i = 0; i < getChildCount(); i++) {
            // Child i goes to column i % sCount and row i / sCount: with 3 columns, child 4 sits
            // in column 1 of row 1, offset from this view's top-left corner without padding.
            int left = (i % sCount) * cellWidth;
            int top = (i / sCount) * cellHeight;
            getChildAt(i).layout(left, top, left + cellWidth, top + cellHeight);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
