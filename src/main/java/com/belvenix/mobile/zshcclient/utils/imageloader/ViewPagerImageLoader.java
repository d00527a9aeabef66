/*
 * BaseImageLoader with a caller-chosen thread count and no other behaviour.
 */
package com.belvenix.mobile.zshcclient.utils.imageloader;

/**
 * ViewPager页面中的图片加载
 */
public class ViewPagerImageLoader extends BaseImageLoader {

	public ViewPagerImageLoader(int threadCount) {
		super(threadCount);
	}
}
