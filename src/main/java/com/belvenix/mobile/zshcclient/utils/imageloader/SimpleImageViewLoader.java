/*
 * BaseImageLoader subclass with a fixed pool of three download threads and no other changes.
 */
package com.belvenix.mobile.zshcclient.utils.imageloader;

/**
 * 单个ImageView的图片加载，ImageView为null时只下载到缓存
 */
public class SimpleImageViewLoader extends BaseImageLoader {

	private static final int THREAD_COUNT = 3;

	public SimpleImageViewLoader() {
		super(THREAD_COUNT);
	}
}
