/*
 * Single-method callback through which progress, sub and id values are reported to a listener.
 */
package com.belvenix.mobile.zshcclient.activity;

public interface AddCallback {
	/**
	 * 回调函数，更改进度和状态
	 */
	public void setProgressStatus(int progress, int sub, int id);
}
