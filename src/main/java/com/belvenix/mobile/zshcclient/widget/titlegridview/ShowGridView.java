package com.belvenix.mobile.zshcclient.widget.titlegridview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.belvenix.mobile.zshcclient.R;

import java.util.ArrayList;

/**
 * Scroll container holding a spacer view and a titled SubShowGridView per group.
 */
public class ShowGridView extends ScrollView {

    private LinearLayout mLayout;

    public ShowGridView(Context context) {
        super(context);
        init(context);
    }

    public ShowGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setVerticalScrollBarEnabled(false);

        mLayout = new LinearLayout(context);
        mLayout.setOrientation(LinearLayout.VERTICAL);
        addView(mLayout, new FrameLayout.LayoutParams(-1, -2));
    }

    /**
     * childList starts empty rather than null, so callers can add to it directly.
     */
    public static class GroupInfo {
        public String title;
        public ArrayList<SubShowGridView.SubGroupInfo> childList = new ArrayList<SubShowGridView.SubGroupInfo>();
    }

    public interface OnItemClickListener {
        public void OnItemClick(int group, int child);
    }


    /**
     * Appends one spacer View per group, with margin_between_show_tables on all four sides, and
     * the group's SubShowGridView after it, and keeps earlier content. There is no try here, so a
     * null list throws.
     */
    public void setDatas(ArrayList<GroupInfo> list) {
        int margin_between_show_tables = this.getResources().getDimensionPixelSize(R.dimen.margin_between_show_tables);
        for (int i = 0; i < list.size(); i++) {
            GroupInfo gInfo = list.get(i);

            View view = new View(getContext());
            view.setPadding(margin_between_show_tables, margin_between_show_tables, margin_between_show_tables, margin_between_show_tables);
            mLayout.addView(view);
            SubShowGridView subView = new SubShowGridView(getContext());
            subView.setTitle(gInfo.title);
            subView.setDatas(gInfo.childList);
            mLayout.addView(subView);
        }
    }

}
