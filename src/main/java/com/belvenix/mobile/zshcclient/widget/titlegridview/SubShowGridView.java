/*
 * Shows a titled block from view_imagebutton_show that holds four fixed slots, and appends item
 * views to it. init must run before setTitle, since it finds the title view. setDatas adds each
 * child of every subgroup after the inflated children, and every call appends more without
 * clearing. Taps on appended items go through onClick to the registered listener.
 */
package com.belvenix.mobile.zshcclient.widget.titlegridview;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvenix.mobile.zshcclient.R;
import com.belvenix.mobile.zshcclient.utils.imageloader.ImageLoaderFactory;

import java.util.ArrayList;

/**
 * Fixed layout with four show-item slots looked up by id, followed by the items setDatas adds. A
 * click reports the Point tag of the clicked item.
 */
public class SubShowGridView extends LinearLayout implements View.OnClickListener {
    /**
     * Null until setOnItemClickListener is called, and onClick ignores taps while it is null.
     */
    private OnItemClickListener mListener;

    private ImageView iv_arrow;
    private TextView mTitle;
    private View show_item1, show_item2, show_item3, show_item4;

    public SubShowGridView(Context context) {
        super(context);
        init(context);
    }

    public SubShowGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    private void init(Context context) {
        inflate(context, R.layout.view_imagebutton_show, this);
        iv_arrow = (ImageView) this.findViewById(R.id.iv_arrow);
        iv_arrow.setScaleType(ImageView.ScaleType.FIT_XY);
        mTitle = (TextView) this.findViewById(R.id.tv_channel_category);

        // The four slot ids must exist in view_imagebutton_show, or the setOnClickListener calls
        // below throw a NullPointerException.
        show_item1 = this.findViewById(R.id.show_item1);
        show_item2 = this.findViewById(R.id.show_item2);
        show_item3 = this.findViewById(R.id.show_item3);
        show_item4 = this.findViewById(R.id.show_item4);

        show_item1.setOnClickListener(this);
        show_item2.setOnClickListener(this);
        show_item3.setOnClickListener(this);
        show_item4.setOnClickListener(this);

    }

    public interface OnItemClickListener {
        public void OnItemClick(int group, int child);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /**
     * Per-item data: title becomes the caption and imageUrl goes to the loader.
     */
    public static class ChildInfo {
        public String title;
        public String imageUrl;
    }


    /**
     * Holds one subgroup's children. setDatas flattens all subgroups into one run of items and
     * keeps the subgroup index only in the tag and the image position.
     */
    public static class SubGroupInfo {
        public ArrayList<ChildInfo> childList = new ArrayList<ChildInfo>();
    }

    /**
     * Builds and adds one ChildShowItemView per child, tagged (subgroup index, child index). For
     * example, the third child of the second subgroup gets (1, 2).
     */
    public void setDatas(ArrayList<SubGroupInfo> list) {
        // Nothing is removed first, so a second call adds a second set of items.
        for (int i = 0; i < list.size(); i++) {
            SubGroupInfo sgInfo = list.get(i);

            for (int j = 0; j < sgInfo.childList.size(); j++) {
                ChildInfo cInfo = sgInfo.childList.get(j);
                ChildShowItemView itemView = new ChildShowItemView(this.getContext());
                itemView.setOnClickListener(this);
                itemView.setTag(new Point(i, j));
                itemView.setOnClickListener(this);
                // The same (i, j) pair feeds the image position here and the tag that onClick
                // reads back.
                itemView.setImage(ImageLoaderFactory.createListViewImageLoader(5), cInfo.imageUrl, i, j);
                itemView.setTitle(cInfo.title);
                itemView.setClickable(true);
                Point point = new Point(i, j);
                itemView.setTag(point);
                // addView on this LinearLayout places each item after the inflated title block and
                // fixed slots.
                addView(itemView);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Only views built by setDatas carry a Point tag; the four fixed slots report nothing.
        if (mListener != null && view.getTag() instanceof Point) {
            Point point = (Point) view.getTag();
            mListener.OnItemClick(point.x, point.y);
        }
    }
}
