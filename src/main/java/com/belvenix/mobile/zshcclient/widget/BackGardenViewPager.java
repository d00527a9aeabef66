/*
 * ViewPager subclass adding no behaviour; both constructors pass straight through, the attribute
 * one allowing inflation from layout XML.
 */
package com.belvenix.mobile.zshcclient.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 后花园页面的 ViewPager，每个分类一页。
 */
public class BackGardenViewPager extends ViewPager {

    public BackGardenViewPager(Context context) {
        super(context);
    }

    public BackGardenViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
