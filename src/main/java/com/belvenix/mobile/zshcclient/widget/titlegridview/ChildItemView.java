/*
 * Builds a thumbnail-and-title cell whose size and scaling depend on a type string. "video" gets
 * width_thumb by height_thumb_120 with CENTER_CROP, and any other value gets a square of
 * width_iv_default with FIT_CENTER. setImage hands the stored size and the image URL to the loader
 * it is given, and setTitle fills in the text.
 */
package com.belvenix.mobile.zshcclient.widget.titlegridview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvenix.mobile.zshcclient.R;
import com.belvenix.mobile.zshcclient.utils.imageloader.ListViewImageLoader;
import com.belvenix.mobile.zshcclient.utils.imageloader.helper.ItemMoreImageHelper;

public class ChildItemView extends RelativeLayout {

	private ImageView mThumb_iv;
	private TextView mTitle_tv;

	private int width, height;

	public ChildItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The XML constructor passes a null type, so inflated cells always take the square,
		// FIT_CENTER path.
		init(context, null);
	}

	public ChildItemView(Context context, String type) {
		super(context);
		init(context, type);
	}

	public void setTitle(String title) {
		mTitle_tv.setText(title);
	}

	public void setImage(ListViewImageLoader listViewImageLoader,
			String imageUrl, int group, int child) {
		listViewImageLoader.loadSmallImage(mThumb_iv,
				ItemMoreImageHelper.getNeedPosition(group, child), imageUrl,
				width, height);
	}

	private void init(Context context, String type) {
		// equals is called on the constant, so a null type falls to the else branch instead of
		// throwing.
		if ("video".equals(type)) {
			width = getResources().getDimensionPixelSize(R.dimen.width_thumb);
			height = getResources().getDimensionPixelSize(R.dimen.height_thumb_120);
		}else{
			width = getResources().getDimensionPixelSize(R.dimen.width_iv_default);
			height = getResources().getDimensionPixelSize(R.dimen.width_iv_default);
		}
		
		inflate(context, R.layout.view_item_titlegrid, this);
		mThumb_iv = (ImageView) this.findViewById(R.id.iv_thumb);
		mTitle_tv = (TextView) this.findViewById(R.id.tv_title);
		if("video".equals(type)){
			// CENTER_CROP fills the view and trims the overflow while keeping the image's aspect
			// ratio.
			mThumb_iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}else{
			// FIT_CENTER shows the whole image inside the square and leaves empty margins when the
			// aspect ratios differ.
			mThumb_iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}
	}

}
