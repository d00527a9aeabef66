/*
 * Pages through the images of an ImageInfo, one full-screen ImageView for each entry of hostList.
 * Each page's picture is loaded from its url through a ViewPagerImageLoader.
 */
package com.belvenix.mobile.zshcclient.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belvenix.mobile.zshcclient.model.info.ImageInfo;
import com.belvenix.mobile.zshcclient.utils.imageloader.ImageLoaderFactory;
import com.belvenix.mobile.zshcclient.utils.imageloader.ViewPagerImageLoader;

/**
 * 图片详情的翻页：hostList 中每张图片一页，页面在翻到时创建、移出时丢弃。
 */
public class PhotoAdapter extends PagerAdapter {

	private Context mContext;
	private ImageInfo iInfo;
	/**
	 * One loader is shared by every page this adapter creates.
	 */
	private ViewPagerImageLoader mImageLoader = ImageLoaderFactory.createViewPagerImageLoader(5);

	public PhotoAdapter(Context context, ImageInfo info) {
		super();
		mContext = context;
		iInfo = info;
	}

	@Override
	public int getCount() {
		return iInfo.hostList.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// instantiateItem returns the ImageView itself as the page key, so an identity check is
		// enough.
		return arg0 == arg1;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView iv = new ImageView(mContext);
		iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
		container.addView(iv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// The view is added to the container first, and then the load for this position's url is
		// handed to the loader.
		mImageLoader.loadImage(iv, iInfo.hostList.get(position).url);
		return iv;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the page view; a page the user scrolls back to is built and loaded again in
		// instantiateItem.
		container.removeView((View) object);
	}

}
