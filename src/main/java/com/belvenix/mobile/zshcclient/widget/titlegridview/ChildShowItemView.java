/*
 * Builds an image-and-caption item for the show grids. init takes its pixel size from
 * width_show_item and height_show_item, inflates view_show_item and finds the image and text
 * views. setImage then passes that size and a position from ItemMoreImageHelper to the loader it
 * is given, and setTitle sets the caption.
 */
package com.belvenix.mobile.zshcclient.widget.titlegridview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvenix.mobile.zshcclient.R;
import com.belvenix.mobile.zshcclient.utils.imageloader.ListViewImageLoader;
import com.belvenix.mobile.zshcclient.utils.imageloader.helper.ItemMoreImageHelper;

public class ChildShowItemView extends LinearLayout {

	private ImageView mImageView;
	private TextView mTextView;

	/**
	 * Read once in init and reused on every setImage call.
	 */
	private int width, height;

	public ChildShowItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ChildShowItemView(Context context) {
		super(context);
		init(context);
	}

	public void setTitle(String title) {
		mTextView.setText(title);
	}

	public void setImage(ListViewImageLoader listViewImageLoader,
			String imageUrl, int group, int child) {
		listViewImageLoader.loadSmallImage(mImageView,
				ItemMoreImageHelper.getNeedPosition(group, child), imageUrl,
				width, height);
	}

	private void init(Context context) {
		width = getResources().getDimensionPixelSize(R.dimen.width_show_item);
		height = getResources().getDimensionPixelSize(R.dimen.height_show_item);

		inflate(context, R.layout.view_show_item, this);
		mImageView = (ImageView) this.findViewById(R.id.iv_show_item);
		// FIT_XY stretches the image to the view's bounds whatever its aspect ratio.
		mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		mTextView = (TextView) this.findViewById(R.id.tv_show_item);
	}

}
