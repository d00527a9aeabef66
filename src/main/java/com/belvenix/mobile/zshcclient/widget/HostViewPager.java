/*
 * A ViewPager that takes every touch from its children and asks its parent not to intercept on
 * down and move, so it owns the whole gesture. An up event at exactly the down coordinates counts
 * as a single touch and goes to OnSingleTouchListener instead of ViewPager. Every other event goes
 * to ViewPager's own handling.
 */
package com.belvenix.mobile.zshcclient.widget;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class HostViewPager extends ViewPager {


    private PointF currentPoint = new PointF();
    private PointF downPoint = new PointF();
    private OnSingleTouchListener mListener;

    public HostViewPager(Context context) {
        super(context);
    }

    public HostViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true routes every touch to this view's onTouchEvent, so child views never
        // receive touches.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = true;
        currentPoint.x = event.getX();
        currentPoint.y = event.getY();

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downPoint.x = event.getX();
            downPoint.y = event.getY();
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // Uses exact float equality, so movement by any fraction of a pixel counts as a drag. In
        // the single-touch case this up event is never passed to super.
        if (event.getAction() == MotionEvent.ACTION_UP && downPoint.x == currentPoint.x && downPoint.y == currentPoint.y) {
            onSingleTouch();
        } else {
            handled = super.onTouchEvent(event);
        }
        return handled;

    }

    public void onSingleTouch() {
        if (mListener != null) {
            mListener.onSingleTouch();
        }
    }

    public void setOnSingleTouchListener(OnSingleTouchListener l) {
        mListener = l;
    }

    public interface OnSingleTouchListener {
        void onSingleTouch();
    }
}
