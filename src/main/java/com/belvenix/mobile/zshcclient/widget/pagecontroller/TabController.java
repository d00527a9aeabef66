/*
 * Builds a horizontally scrolling row of tabs, one for each page of a ViewPager's adapter, and
 * keeps it in step with the pager both ways. setViewPager must be called after the pager has its
 * adapter. It rebuilds every tab, registers this view as the page-change listener and marks the
 * current page. A tab click reads the page index from the tab's tag and calls setCurrentItem. The
 * pager's onPageSelected then calls selectTab, which recolours the titles, shows only the selected
 * underline and scrolls that tab toward the centre.
 */
package com.belvenix.mobile.zshcclient.widget.pagecontroller;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvenix.mobile.zshcclient.sdk.ChannelManager;

/**
 * 页签栏：ViewPager 适配器的每个 getPageTitle 一个页签，点击页签切换到该页；
 * 当前页的页签文字和下划线用频道颜色标出，并随翻页移动。
 */
public class TabController extends HorizontalScrollView implements View.OnClickListener, ViewPager.OnPageChangeListener {

    /**
     * Title colour of every unselected tab; the selected one uses mSelectedColor.
     */
    private static final int NORMAL_COLOR = Color.DKGRAY;

    /**
     * A HorizontalScrollView takes a single direct child, so every tab is added to this row rather
     * than to the scroll view itself.
     */
    private LinearLayout mLayout;
    private ViewPager mViewPager;
    /**
     * Read from the channel manager on each setViewPager call; used for the selected title and for
     * every underline.
     */
    private int mSelectedColor;

    public TabController(Context context) {
        super(context);
        init(context);
    }

    public TabController(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setHorizontalScrollBarEnabled(false);
        // 页签少时铺满整行
        setFillViewport(true);
        mLayout = new LinearLayout(context);
        mLayout.setOrientation(LinearLayout.HORIZONTAL);
        // WRAP_CONTENT width lets the row grow past the screen so it can scroll. With fillViewport
        // set, it is stretched to at least the view's width when there are few tabs.
        addView(mLayout, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager viewPager) {
        // Detaches from the previous pager so its page changes no longer drive this row once
        // another pager is set.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(this);
        mSelectedColor = ChannelManager.getInstance(getContext()).getChannelColor();

        // Tabs are rebuilt from scratch, so the count matches the adapter only as of this call;
        // set the pager again after the page list changes.
        mLayout.removeAllViews();
        Context context = getContext();
        int padding = dp(12);
        PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // 每个页签：标题 + 底部下划线
            LinearLayout tab = new LinearLayout(context);
            tab.setOrientation(LinearLayout.VERTICAL);
            // onClick casts this tag back to Integer and uses it as the page index, so it must
            // stay the loop index.
            tab.setTag(i);
            tab.setOnClickListener(this);

            TextView tv = new TextView(context);
            tv.setGravity(Gravity.CENTER);
            tv.setSingleLine(true);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            tv.setPadding(padding, dp(8), padding, dp(8));
            tv.setText(adapter.getPageTitle(i));
            // Zero height with weight 1 gives the title all the height left after the 3dp
            // underline.
            tab.addView(tv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

            View line = new View(context);
            // The underline always carries the selected colour; selectTab only toggles its
            // visibility.
            line.setBackgroundColor(mSelectedColor);
            tab.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(3)));

            // Weight 1 shares any spare width evenly among the tabs when fillViewport has
            // stretched the row.
            mLayout.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        // Marks the pager's current page straight away, because no onPageSelected call arrives for
        // a page that is already showing.
        selectTab(viewPager.getCurrentItem());
    }

    /**
     * Assumes each tab's child 0 is the title and child 1 the underline, as built in setViewPager.
     * A position outside the tab range leaves every tab unselected and skips the scroll.
     */
    private void selectTab(int position) {
        for (int i = 0; i < mLayout.getChildCount(); i++) {
            LinearLayout tab = (LinearLayout) mLayout.getChildAt(i);
            boolean selected = i == position;
            tab.setSelected(selected);
            ((TextView) tab.getChildAt(0)).setTextColor(selected ? mSelectedColor : NORMAL_COLOR);
            // INVISIBLE rather than GONE keeps the 3dp space, so the tab's height and title
            // position do not jump when the selection moves.
            tab.getChildAt(1).setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        }
        // 让选中的页签滚到中间
        final View selectedTab = mLayout.getChildAt(position);
        if (selectedTab != null) {
            // Posted so it runs after layout. Right after setViewPager the new tabs have not been
            // measured yet, and getLeft/getWidth would still be zero.
            post(new Runnable() {
                @Override
                public void run() {
                    // Example: a tab at left 300 and 100 wide in a 400-wide view scrolls to 300 -
                    // (400 - 100) / 2 = 150, which shows the tab at 150..250, centred. For tabs
                    // near either end the value falls outside the scroll range, and the scroll
                    // view stops at its edge.
                    smoothScrollTo(selectedTab.getLeft() - (getWidth() - selectedTab.getWidth()) / 2, 0);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Only changes the page; the highlight follows through onPageSelected.
        mViewPager.setCurrentItem((Integer) v.getTag());
    }

    @Override
    public void onPageSelected(int position) {
        selectTab(position);
    }

    /**
     * Highlighting changes only once a page is selected, not while dragging, so these callbacks
     * stay empty.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Converts dp to pixels by display density and truncates; for example, 12dp at density 2.0
     * gives 24px.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
