/*
 * A horizontally scrolling row of thumbnail items, each backed by a ResourceInfo, with a fixed
 * "add" item always placed last. addItem inserts a new item just before the add item and stores
 * its index in ResourceInfo.position. removeItem, which each item's delete button also calls,
 * drops the entry, shifts later positions down by one and recycles the thumbnail bitmap. The add
 * item is hidden while the item count is at Constants.UPLOAD_MAX_IMAGE_COUNT and shown again below
 * it. Taps on the add item go to OnAddClickListener, and thumbnail taps go to OnPhotoClickListener
 * with the item's position.
 */
package com.belvenix.mobile.zshcclient.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.belvenix.mobile.zshcclient.R;
import com.belvenix.mobile.zshcclient.model.info.ResourceInfo;
import com.belvenix.mobile.zshcclient.sdk.Constants;
import com.belvenix.mobile.zshcclient.utils.LogUtil;

import java.util.ArrayList;

public class AddScrollView extends HorizontalScrollView {

    private OnPhotoClickListener mClickListener;
    private OnAddClickListener mAddListener;
    /**
     * Holds the item views in list order, followed by the add item as its last child.
     */
    private LinearLayout mLayout;
    /**
     * Runs parallel to mLayout: entry i is the data of child i, so while the add item is attached
     * mLayout has exactly one more child than this list.
     */
    private ArrayList<ResourceInfo> mList;
    private Context mContext;

    public void setOnAddListener(OnAddClickListener l) {
        mAddListener = l;
    }

    public void setOnPhotoClickListener(OnPhotoClickListener l) {
        mClickListener = l;
    }

    public AddScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public AddScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AddScrollView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        mLayout = new LinearLayout(context);
        mLayout.setOrientation(LinearLayout.HORIZONTAL);
        mLayout.setGravity(Gravity.CENTER_VERTICAL);
        // A HorizontalScrollView can host only one direct child, so all items live in this row;
        // WRAP_CONTENT width lets it grow past the screen and scroll.
        addView(mLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mList = new ArrayList<>();
        // type 6: the trailing "add" item
        ResourceInfo addInfo = new ResourceInfo(ResourceInfo.TYPE_ADD);
        // The add item is added first, so every later item is inserted before it.
        ScrollItem addItem = new ScrollItem(context, addInfo);
        mLayout.addView(addItem);
        mContext = context;
    }

    public void addItem(ResourceInfo rInfo) {
        // The list size is also the add item's current index, so inserting at it places the new
        // item just before the add item. For example, with 2 items the add item is child 2; the
        // new item becomes child 2 and the add item moves to 3.
        rInfo.position = mList.size();
        LogUtil.printDebug("123", this, "addItem : posiion = " + rInfo.position);
        ScrollItem item = new ScrollItem(mContext, rInfo);
        mList.add(rInfo);
        mLayout.addView(item, rInfo.position);
        final int count = mLayout.getChildCount();
        // count includes the add item, so the add item hides once the item count reaches the
        // limit. With a limit of 3, the third item makes count 4 and hides it.
        if (count > Constants.UPLOAD_MAX_IMAGE_COUNT) {
            mLayout.getChildAt(count - 1).setVisibility(View.GONE);
        }
    }

    /**
     * position must be in 0..size-1, otherwise mList.remove throws IndexOutOfBoundsException
     * before any view changes.
     */
    public void removeItem(int position) {
        LogUtil.printDebug("123", this, "removeItem : posiion = " + position);
        ResourceInfo info = mList.remove(position);
        mLayout.removeViewAt(position);
        // Keeps each position equal to its list index, which later delete and thumbnail clicks
        // rely on.
        for (int i = position; i < mList.size(); i++) {
            ResourceInfo rInfo = mList.get(i);
            rInfo.position--;
        }
        final int count = mLayout.getChildCount();
        // Once items fall below the limit, the last child (the add item) is shown again if it was
        // hidden.
        if (count <= Constants.UPLOAD_MAX_IMAGE_COUNT && !mLayout.getChildAt(count - 1).isShown()) {
            mLayout.getChildAt(count - 1).setVisibility(View.VISIBLE);
        }
        // The bitmap is recycled only after its view has left the layout, so nothing still draws
        // it.
        if (info.thumbImage != null && !info.thumbImage.isRecycled()) {
            info.thumbImage.recycle();
        }
    }


    public ResourceInfo getResourceInfo(int positon) {
        return mList.get(positon);
    }

    /**
     * Returns the live list, so any change by the caller changes this view's data too.
     */
    public ArrayList<ResourceInfo> getResourceInfos() {
        return mList;
    }

    /**
     * removeAllViews also detaches the add item, and every non-recycled thumbnail is recycled
     * before the list is emptied.
     */
    public void cleanData() {
        mLayout.removeAllViews();
        for (int i = 0; i < mList.size(); i++) {
            ResourceInfo rInfo = mList.get(i);
            Bitmap bitmap = rInfo.thumbImage;
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        mList.clear();
    }

    /**
     * One cell of the row, showing the thumbnail of rInfo with a delete button, or the add item
     * when rInfo.type is TYPE_ADD.
     */
    private class ScrollItem extends RelativeLayout implements View.OnClickListener {

        private ImageView mThumb_iv;
        private Button mDelete_btn;
        private ResourceInfo rInfo;

        public ScrollItem(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            init(context, null);
        }

        public ScrollItem(Context context, AttributeSet attrs) {
            super(context, attrs);
            init(context, null);
        }

        public ScrollItem(Context context) {
            super(context);
            init(context, null);
        }

        public ScrollItem(Context context, ResourceInfo info) {
            super(context);
            init(context, info);
        }

        private void init(Context context, ResourceInfo info) {
            rInfo = info;
            inflate(context, R.layout.layout_scroll_item, this);
            mThumb_iv = (ImageView) findViewById(R.id.iv_thumb);
            mDelete_btn = (Button) findViewById(R.id.btn_delete);
            // The add item has no delete button, media items get a play overlay, and audio items
            // without a thumbnail fall back to an audio drawable.
            if (rInfo.type == ResourceInfo.TYPE_ADD) {
                mDelete_btn.setVisibility(GONE);
            }
            if (rInfo.type == ResourceInfo.TYPE_MEDIA) {
                findViewById(R.id.iv_play).setVisibility(VISIBLE);
            }
            if (rInfo.thumbImage != null) {
                mThumb_iv.setImageBitmap(rInfo.thumbImage);
            } else {
                if (rInfo.type == ResourceInfo.TYPE_AUDIO) {
                    mThumb_iv.setImageResource(R.drawable.bl_item_audio);
                }
            }

            // Both listeners are set even on the add item; onClick checks the type first, so any
            // tap on the add item reports onAddClick.
            mThumb_iv.setOnClickListener(this);
            mDelete_btn.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (rInfo.type == ResourceInfo.TYPE_ADD) {
                if (mAddListener != null) {
                    mAddListener.onAddClick();
                }
            } else {
                switch (v.getId()) {
                    case R.id.iv_thumb:
                        if (mClickListener != null) {
                            mClickListener.onPhotoClick(rInfo.position);
                        }
                        break;
                    case R.id.btn_delete:
                        // Reads rInfo.position at click time, which removeItem keeps current after
                        // earlier deletions.
                        removeItem(rInfo.position);
                        break;
                }
            }
        }
    }

    public interface OnAddClickListener {
        void onAddClick();
    }

    public interface OnPhotoClickListener {
        void onPhotoClick(int position);
    }
}
