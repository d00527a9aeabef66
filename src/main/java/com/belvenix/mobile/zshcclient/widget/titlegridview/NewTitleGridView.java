/*
 * Builds a flat grid of titled thumbnail cells, three per row, inside a vertical scroll column and
 * reports taps by index. setDatas wraps each ChildInfo in a ChildItemView sized by the stype
 * string, packs the cells into horizontal rows, pads the final row with blank cells and tags each
 * real cell with a Point. onClick hands that Point to the listener. Repeated setDatas calls append
 * new rows below the old ones.
 */
package com.belvenix.mobile.zshcclient.widget.titlegridview;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.belvenix.mobile.zshcclient.R;
import com.belvenix.mobile.zshcclient.utils.imageloader.ImageLoaderFactory;

import java.util.ArrayList;

public class NewTitleGridView extends ScrollView implements View.OnClickListener {
    /**
     * Null until setOnItemClickListener is called, and taps are dropped while it is null.
     */
    private OnItemClickListener mListener;

    private LinearLayout mLayout;

    public NewTitleGridView(
            Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NewTitleGridView(Context context) {
        super(context);
        init(context);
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

    public void setDatas(ArrayList<ChildInfo> list, String stype) {
        // Cells per row. The modulo tests below use it both to open rows and to count the padding
        // cells.
        int COUNT = 3;
        int padding_edt = this.getResources().getDimensionPixelSize(R.dimen.padding_edt);
        int padding_activity = this.getResources().getDimensionPixelSize(R.dimen.padding_activity);
        try {
            LinearLayout ll = null;
            // All cells share these params with weight 1, so each row splits its width evenly into
            // three.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2); //wrap_content
            params.weight = 1.0f;
            for (int i = 0; i < list.size(); i++) {
                ChildInfo cInfo = list.get(i);

                // Indexes 0, 3, 6 and so on each open a row, which the next items reuse through
                // ll.
                if (i % COUNT == 0) {
                    ll = new LinearLayout(getContext());
                    ll.setOrientation(LinearLayout.HORIZONTAL);
                    ll.setPadding(padding_activity, padding_edt, padding_activity, padding_edt);
                    mLayout.addView(ll);
                }

                ChildItemView view = new ChildItemView(this.getContext(), stype);
                view.setClickable(true);
                view.setTag(new Point(i, i));
                view.setOnClickListener(this);

                view.setImage(ImageLoaderFactory.createListViewImageLoader(5), cInfo.imageUrl, i, i);

                view.setTitle(cInfo.title);
                view.setClickable(true);
                // Both Point coordinates are the flat index i, so the fifth cell reports (4, 4).
                Point point = new Point(i, i);
                view.setTag(point);

                ll.addView(view, params);

                // pad the last row with empty cells
                if (i == list.size() - 1 && (i + 1) % COUNT != 0) {
                    // Example: seven items end at i = 6, where (i + 1) % 3 = 1, so two blank cells
                    // are added to keep the last row three cells wide.
                    for (int k = 0; k < COUNT - (i + 1) % COUNT; k++) {
                        // Blank cells get no tag, listener, image or title, so they only take up
                        // space.
                        ChildItemView empty_view = new ChildItemView(this.getContext(), stype);
                        ll.addView(empty_view, params);
                    }
                }
            }
        } catch (Exception e) {
            // An exception ends the build, and the rows added so far remain.
            e.printStackTrace();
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
            // Only real cells register this listener, so the tag here is the Point set in
            // setDatas.
            Point point = (Point) v.getTag();
            mListener.OnItemClick(point.x, point.y);
        }
    }
}
