/*
 * Shows a single image tile. init reads the target pixel size from two dimension resources,
 * inflates view_imagebutton_channel and finds its ImageView. setImage passes that size, the image
 * URL and a position from ItemMoreImageHelper to the loader it is given.
 */
package com.belvenix.mobile.zshcclient.widget.titlegridview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belvenix.mobile.zshcclient.R;
import com.belvenix.mobile.zshcclient.utils.imageloader.ListViewImageLoader;
import com.belvenix.mobile.zshcclient.utils.imageloader.helper.ItemMoreImageHelper;

public class ChildChannelItemView extends RelativeLayout {

	private ImageView mImageView;

	/**
	 * Pixel size handed to the loader, set in init before any setImage call can run.
	 */
	private int width, height;

	public ChildChannelItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ChildChannelItemView(Context context) {
		super(context);
		init(context);
	}

	public void setImage(ListViewImageLoader listViewImageLoader,
			String imageUrl, int group, int child) {
		listViewImageLoader.loadSmallImage(mImageView,
				ItemMoreImageHelper.getNeedPosition(group, child), imageUrl,
				width, height);
	}

	private void init(Context context) {
		width = getResources().getDimensionPixelSize(
				R.dimen.width_iv_channel_introduction);
		height = getResources().getDimensionPixelSize(
				R.dimen.height_iv_channel_introduction);
		inflate(context, R.layout.view_imagebutton_channel, this);
		mImageView = (ImageView) this.findViewById(R.id.iv_channel_introduction);
		// FIT_XY stretches the loaded image to fill the view and does not keep its aspect ratio.
		mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
	}
}
