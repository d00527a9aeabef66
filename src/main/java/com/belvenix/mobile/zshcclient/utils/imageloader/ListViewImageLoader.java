/*
 * Subclass that adds nothing to BaseImageLoader beyond a caller-chosen thread count.
 */
package com.belvenix.mobile.zshcclient.utils.imageloader;

/**
 * 列表（及网格）中的图片加载，行被复用时不会显示其他行的图片
 */
public class ListViewImageLoader extends BaseImageLoader {

	public ListViewImageLoader(int threadCount) {
		super(threadCount);
	}
}
