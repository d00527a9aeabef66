/*
 * Builds a vertical bar with an empty frame on top for panels and a right-aligned row of square
 * icon buttons below. setImageButtons creates the buttons from tag and icon pairs; a click hands
 * the button, its tag and the frame to the listener, which fills the frame itself. The button
 * background can be set before or after the buttons are created.
 */
package com.belvenix.mobile.zshcclient.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belvenix.mobile.zshcclient.R;

/**
 * 详情页底部工具栏：上面是放弹出面板（评论、分享、字体）的容器 contains，下面是一排图标按钮。
 * 点击按钮回调 onImageButtonsClick(按钮, 它的 tag, contains)，调用者把面板 Fragment 放进 contains。
 */
public class ToolbarView extends LinearLayout implements View.OnClickListener {

    private FrameLayout mContains;
    private LinearLayout mButtonLayout;
    private int mButtonDrawable;
    private OnImageButtonsClickListener mListener;

    public ToolbarView(Context context) {
        super(context);
        init(context);
    }

    public ToolbarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);

        mContains = new FrameLayout(context);
        // 固定 id：Fragment 按 id 放入容器，界面重建后也能找回
        mContains.setId(R.id.toolbar_contains);
        // Added first so that, in this vertical layout, panels appear above the buttons.
        addView(mContains, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mButtonLayout = new LinearLayout(context);
        mButtonLayout.setOrientation(HORIZONTAL);
        mButtonLayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        int padding = dp(6);
        mButtonLayout.setPadding(padding, padding, padding, padding);
        addView(mButtonLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * 按钮的背景图
     */
    public void setImageButtonDrawabe(int resId) {
        // Stored for buttons created later and applied now to existing ones.
        mButtonDrawable = resId;
        for (int i = 0; i < mButtonLayout.getChildCount(); i++) {
            mButtonLayout.getChildAt(i).setBackgroundResource(resId);
        }
    }

    public void setImageButtons(ImageButtonInfo... infos) {
        // Each call replaces the previous buttons rather than adding to them.
        mButtonLayout.removeAllViews();
        int size = dp(40);
        int padding = dp(8);
        for (ImageButtonInfo info : infos) {
            ImageButton ib = new ImageButton(getContext());
            ib.setImageResource(info.iconRes);
            ib.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ib.setPadding(padding, padding, padding, padding);
            // Zero means no background was chosen, so the platform's default button background
            // stays.
            if (mButtonDrawable != 0) {
                ib.setBackgroundResource(mButtonDrawable);
            }
            ib.setTag(info.tag);
            ib.setOnClickListener(this);
            LayoutParams params = new LayoutParams(size, size);
            // 6dp gap to the left of every button, including the first.
            params.leftMargin = dp(6);
            mButtonLayout.addView(ib, params);
        }
    }

    public void setOnImageButtonsClickListener(OnImageButtonsClickListener l) {
        mListener = l;
    }

    @Override
    public void onClick(View v) {
        if (mListener != null) {
            // The tag is cast to String; tags come from ImageButtonInfo.
            mListener.onImageButtonsClick(v, (String) v.getTag(), mContains);
        }
    }

    private int dp(int value) {
        // Converts dp to pixels and truncates: dp(40) at density 1.5 is 60 pixels.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public interface OnImageButtonsClickListener {
        void onImageButtonsClick(View view, String tag, ViewGroup contains);
    }

    /**
     * Fields are package-private and read only by setImageButtons.
     */
    public static class ImageButtonInfo {
        String tag;
        int iconRes;

        public ImageButtonInfo(String tag, int iconRes) {
            this.tag = tag;
            this.iconRes = iconRes;
        }
    }
}
