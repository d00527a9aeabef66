/*
 * Creates the three BaseImageLoader subclasses; each call builds a new loader with its own thread
 * pool, while all share one memory cache.
 */
package com.belvenix.mobile.zshcclient.utils.imageloader;

/**
 * 创建各种图片加载器
 */
public class ImageLoaderFactory {

	public static SimpleImageViewLoader createSimpleImageViewLoader() {
		return new SimpleImageViewLoader();
	}

	/**
	 * @param threadCount 同时下载的线程数
	 */
	public static ListViewImageLoader createListViewImageLoader(int threadCount) {
		return new ListViewImageLoader(threadCount);
	}

	/**
	 * @param threadCount 同时下载的线程数
	 */
	public static ViewPagerImageLoader createViewPagerImageLoader(int threadCount) {
		return new ViewPagerImageLoader(threadCount);
	}
}
