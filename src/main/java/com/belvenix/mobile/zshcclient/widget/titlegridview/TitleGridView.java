/*
 * Renders grouped thumbnail grids in a vertical scroll column. For each GroupInfo, setDatas can
 * add a title line and a thin divider, then lays out the group's children as ChildItemView cells
 * in rows of four, or three when stype is "video". Each real cell is tagged with Point(group
 * index, child index) and routes clicks to onClick, which forwards that pair to the listener.
 * setNoTitle must be called before setDatas to take effect, and each setDatas call appends below
 * earlier content.
 */
package com.belvenix.mobile.zshcclient.widget.titlegridview;

import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belvenix.mobile.zshcclient.R;
import com.belvenix.mobile.zshcclient.sdk.ChannelManager;
import com.belvenix.mobile.zshcclient.utils.imageloader.ImageLoaderFactory;

import java.util.ArrayList;

public class TitleGridView extends ScrollView implements View.OnClickListener {
    /**
     * Null until setOnItemClickListener is called, and taps are ignored while it is null.
     */
    private OnItemClickListener mListener;

    private LinearLayout mLayout;
    /**
     * Read only by setDatas. When true, headers and dividers are skipped and rows get side padding
     * instead.
     */
    private boolean noTitle = false;

    public TitleGridView(
            Context context) {
        super(context);
        init(context);
    }

    public TitleGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void setNoTitle(boolean noTitle) {
        this.noTitle = noTitle;
    }

    private void init(Context context) {
        setVerticalScrollBarEnabled(false);

        mLayout = new LinearLayout(context);
        mLayout.setOrientation(LinearLayout.VERTICAL);
        addView(mLayout, new FrameLayout.LayoutParams(-1, -2));
    }

    public static class ChildInfo {
        public String imageUrl;
        public String title;
    }

    public static class GroupInfo {
        public String title;
        public ArrayList<ChildInfo> childList = new ArrayList<ChildInfo>();
    }

    public void setDatas(ArrayList<GroupInfo> list, String stype) {
        // Cells per row. It also decides where rows start and how many blank cells pad the last
        // row.
        int count = 4;
        if ("video".equals(stype)) {
            count = 3;
        }
        int padding_edt = this.getResources().getDimensionPixelSize(
                R.dimen.padding_edt);
        int padding_activity = this.getResources().getDimensionPixelSize(
                R.dimen.padding_activity);
        int height_sub_title = this.getResources().getDimensionPixelSize(
                R.dimen.height_subtitle);
        // There is no try block here, so a null list throws out of setDatas.
        for (int i = 0; i < list.size(); i++) {
            GroupInfo gInfo = list.get(i);
            if (!noTitle) {
                TextView title = new TextView(getContext());
                title.setText(gInfo.title);
                title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                title.setSingleLine(true);
                title.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                title.setEllipsize(TextUtils.TruncateAt.END);
                title.setPadding(padding_activity, padding_edt, padding_activity, padding_edt);
                // Header color is whatever ChannelManager reports for this context at build time.
                title.setTextColor(ChannelManager.getInstance(getContext()).getChannelColor());
                // The header height is fixed to height_subtitle, and the single-line text is
                // centered vertically within it.
                mLayout.addView(title, new LinearLayout.LayoutParams(-1,
                        height_sub_title));

                View view = new View(getContext());
                view.setBackgroundColor(getResources().getColor(
                        android.R.color.darker_gray));
                // A one-pixel, full-width line, inset on the left by padding_activity, separates
                // the header from the cells.
                LinearLayout.LayoutParams params_view = new LinearLayout.LayoutParams(
                        -1, 1);
                params_view.leftMargin = this.getResources()
                        .getDimensionPixelSize(R.dimen.padding_activity);
                mLayout.addView(view, params_view);
            }

            // j restarts at 0 for each group, so a group's first child always opens a new row
            // instead of filling the previous group's last row.
            LinearLayout ll = null;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    -1, -2); // wrap_content
            // Every cell shares these weight-1 params, so the cells in a row get equal widths.
            params.weight = 1.0f;
            for (int j = 0; j < gInfo.childList.size(); j++) {
                ChildInfo cInfo = gInfo.childList.get(j);

                if (j % count == 0) {
                    ll = new LinearLayout(getContext());
                    ll.setOrientation(LinearLayout.HORIZONTAL);
                    // With headers shown, rows get only vertical padding. Without them, rows also
                    // get padding_activity on each side.
                    if (!noTitle) {
                        ll.setPadding(0, padding_edt, 0, padding_edt);
                    } else {
                        ll.setPadding(padding_activity, padding_edt, padding_activity, padding_edt);
                    }
                    mLayout.addView(ll);
                }

                ChildItemView view = new ChildItemView(this.getContext(),
                        stype);
                view.setClickable(true);
                view.setTag(new Point(i, j));
                view.setOnClickListener(this);

                view.setImage(
                        ImageLoaderFactory.createListViewImageLoader(5),
                        cInfo.imageUrl, i, j);

                view.setTitle(cInfo.title);
                view.setClickable(true);
                Point point = new Point(i, j);
                // Example: the third child of the second group reports (1, 2) to the listener.
                view.setTag(point);

                ll.addView(view, params);

                // pad the last row of the group with empty cells
                if (j == gInfo.childList.size() - 1
                        && (j + 1) % count != 0) {
                    // Example: a video group of four children ends at j = 3, where (j + 1) % 3 =
                    // 1, so two blank cells complete the second row. A non-video group of eight
                    // children needs none.
                    for (int k = 0; k < count - (j + 1) % count; k++) {
                        // Blank cells have no tag or listener, so taps on them never reach
                        // onClick.
                        ChildItemView empty_view = new ChildItemView(
                                this.getContext(), stype);
                        ll.addView(empty_view, params);
                    }
                }
            }
        }
    }

    public interface OnItemClickListener {
        public void OnItemClick(int group, int child);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (mListener != null) {
            // The cast holds because only tagged real cells register this listener.
            Point point = (Point) v.getTag();
            mListener.OnItemClick(point.x, point.y);
        }
    }
}
