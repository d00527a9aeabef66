/*
 * Shows a paged slideshow of images with titles and turns pages on a timer. setData builds every
 * page up front, starts each image download through this wall's own ViewPagerImageLoader and gives
 * the page list to a simple adapter. Turning relies on one runnable posted to a handler:
 * startTurning always cancels the pending post before posting again, so manual swipes, new data
 * and reattachment restart the delay instead of stacking timers, and detaching stops it.
 */
package com.belvenix.mobile.zshcclient.widget.imagewall;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvenix.mobile.zshcclient.sdk.Constants;
import com.belvenix.mobile.zshcclient.utils.imageloader.ImageLoaderFactory;
import com.belvenix.mobile.zshcclient.utils.imageloader.ViewPagerImageLoader;

import java.util.ArrayList;

/**
 * 图片墙：每张图一页，标题压在图片底部，每 Constants.IMAGEWALL_TIME 毫秒翻到下一页（最后一页之后回到第一页）。
 * 点击图片回调 onItemClick(imageView, 它在 setData 列表中的位置)。
 */
public class ImageWall extends FrameLayout implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private ViewPager mViewPager;
    /**
     * Replaced, not cleared, by setData; the adapter holds the same list the timer reads.
     */
    private ArrayList<View> mPageList = new ArrayList<View>();
    private OnItemClickListener mListener;
    private ViewPagerImageLoader mLoader;
    /**
     * Created without a looper argument, so it runs posts on the thread that constructs this view.
     */
    private Handler mHandler = new Handler();

    // 翻到下一页，并安排下一次翻页
    private Runnable mTurnRunnable = new Runnable() {
        @Override
        public void run() {
            if (mPageList.size() > 1) {
                // Wraps past the end: with 3 pages, index 2 moves to 0.
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mPageList.size());
            }
            // Reschedules itself; the page change above also triggers onPageSelected, but the
            // removal in startTurning keeps a single pending post.
            startTurning();
        }
    };

    public ImageWall(Context context) {
        super(context);
        init(context);
    }

    public ImageWall(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Each wall owns a loader with five download threads.
        mLoader = ImageLoaderFactory.createViewPagerImageLoader(5);
        mViewPager = new ViewPager(context);
        mViewPager.addOnPageChangeListener(this);
        addView(mViewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        mListener = l;
    }

    public void setData(ArrayList<WallInfo> wallList) {
        Context context = getContext();
        // A new list each call, so the previous adapter keeps its own pages.
        mPageList = new ArrayList<View>();
        for (int i = 0; i < wallList.size(); i++) {
            FrameLayout page = new FrameLayout(context);

            ImageView iv = new ImageView(context);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // tag 是回调给监听者的位置
            iv.setTag(i);
            iv.setOnClickListener(this);
            page.addView(iv, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mLoader.loadImage(iv, wallList.get(i).imageUrl);

            TextView tv = new TextView(context);
            tv.setTextColor(Color.WHITE);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tv.setSingleLine(true);
            tv.setEllipsize(TextUtils.TruncateAt.END);
            // Semi-transparent black strip keeps the white title readable over the image.
            tv.setBackgroundColor(0x88000000);
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
            // 6dp vertical and 12dp horizontal padding.
            tv.setPadding(padding * 2, padding, padding * 2, padding);
            tv.setText(wallList.get(i).title);
            page.addView(tv, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

            mPageList.add(page);
        }
        mViewPager.setAdapter(new WallAdapter(mPageList));
        // Restarts the delay for the new pages; zero or one page schedules nothing.
        startTurning();
    }

    private void startTurning() {
        mHandler.removeCallbacks(mTurnRunnable);
        if (mPageList.size() > 1) {
            mHandler.postDelayed(mTurnRunnable, Constants.IMAGEWALL_TIME);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startTurning();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops turning while off screen, so the handler does not keep posting for a detached
        // view.
        mHandler.removeCallbacks(mTurnRunnable);
        super.onDetachedFromWindow();
    }

    @Override
    public void onClick(View v) {
        if (mListener != null) {
            // The tag set in setData gives the item's position in the list passed to setData.
            mListener.onItemClick((ImageView) v, (Integer) v.getTag());
        }
    }

    @Override
    public void onPageSelected(int position) {
        // 手动翻页后重新计时
        startTurning();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Serves the pages built in setData instead of creating views, so every page stays in memory.
     */
    private static class WallAdapter extends PagerAdapter {

        private ArrayList<View> pageList;

        WallAdapter(ArrayList<View> pageList) {
            this.pageList = pageList;
        }

        @Override
        public int getCount() {
            return pageList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The key object returned by instantiateItem is the page view itself, so an identity
            // comparison suffices.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pageList.get(position));
            return pageList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the page; it stays in the list and is re-added when the pager needs it
            // again.
            container.removeView((View) object);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(ImageView view, int position);
    }

    /**
     * Fields are package-private and read only in setData.
     */
    public static class WallInfo {
        String title;
        String imageUrl;

        public WallInfo(String title, String imageUrl) {
            this.title = title;
            this.imageUrl = imageUrl;
        }
    }
}
