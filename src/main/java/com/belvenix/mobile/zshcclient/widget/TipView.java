/*
 * A ViewFlipper that shows one TextView per TipInfo title. setData rebuilds the children and flips
 * only when there are two or more tips. A tap reports the tapped tip's index, kept in the view
 * tag, to OnItemClickListener. setBGColor draws a rounded background inset by the same margin as
 * the tips.
 */
package com.belvenix.mobile.zshcclient.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.belvenix.mobile.zshcclient.R;
import com.belvenix.mobile.zshcclient.sdk.Constants;
import com.belvenix.mobile.zshcclient.utils.ScreenUtil;
import com.belvenix.mobile.zshcclient.widget.shape.RoundRectShape;

import java.util.ArrayList;

/**
 * Flips through one single-line tip per child every Constants.TIPVIEW_TIME ms (5 s), sliding up.
 */
public class TipView extends ViewFlipper implements View.OnClickListener {


    private ArrayList<TipInfo> mTipList;
    private OnItemClickListener mListener;

    public TipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TipView(Context context) {
        super(context);
        init(context);
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        mListener = l;
    }

    public void setData(ArrayList<TipInfo> tipList) {
        mTipList = tipList;
        // A null or empty list is stored but leaves the existing children and flipping state
        // unchanged.
        if (mTipList == null || mTipList.size() == 0) {
            return;
        }
        removeAllViews();
        TextView tv;
        Resources resources = getResources();
        for (int i = 0; i < tipList.size(); i++) {
            tv = new TextView(getContext());
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(Color.WHITE);
            tv.setSingleLine(true);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tv.setText(tipList.get(i).title);
            tv.setEllipsize(TextUtils.TruncateAt.END);
            tv.setClickable(true);
            // The index stored here is read back in onClick as the reported position.
            tv.setTag(i);
            tv.setOnClickListener(this);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.setMargins(resources.getDimensionPixelSize(R.dimen.padding_edt), resources.getDimensionPixelSize(R.dimen.padding_edt),
                    resources.getDimensionPixelSize(R.dimen.padding_edt), resources.getDimensionPixelSize(R.dimen.padding_edt));
            addView(tv, params);
        }
        // With a single tip, flipping is stopped so the tip stays in place.
        if (mTipList.size() > 1) {
            startFlipping();
        } else {
            stopFlipping();
        }
    }

    @Override
    public void onClick(View v) {
        // Also returns after setData was given an empty list, even though older tip views may
        // still be shown.
        if (mListener == null || mTipList == null || mTipList.size() == 0) {
            return;
        }
        TextView tv = (TextView) v;
        mListener.onItemClick(tv, (int) v.getTag());
    }

    public void setBGColor(int bgColor) {
        Resources resources = getResources();
        int margin = resources.getDimensionPixelSize(R.dimen.padding_edt);
        // The rectangle spans from margin to screen width minus margin across, and from margin to
        // the default button height minus margin down, with corners of radius_tip.
        setBackgroundDrawable(new ShapeDrawable(new RoundRectShape(bgColor, new RectF(margin, margin, ScreenUtil.getScreenWidth(getContext()) - margin, resources.getDimensionPixelSize(R.dimen.height_btn_default) - margin), resources.getDimensionPixelSize(R.dimen.radius_tip))));
    }

    private void init(Context context) {
        setInAnimation(AnimationUtils.loadAnimation(context, R.anim.push_up_in));
        setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.push_up_out));
        // Tips slide up in and out, changing every Constants.TIPVIEW_TIME ms once startFlipping is
        // called.
        setFlipInterval(Constants.TIPVIEW_TIME);
    }

    public interface OnItemClickListener {
        void onItemClick(TextView tv, int positon);
    }

    public static class TipInfo {
        String title;

        public TipInfo(String title) {
            this.title = title;
        }
    }
}
