package com.belvenix.mobile.zshcclient.base;

/**
 * 功能：定义搜索按键的监听接口
 */
public interface SearchButtonCallback {
    /**
     * 搜索按钮点击事件
     */
    public void onSearchButtonClick();

    /**
     * 取消按钮点击事件
     **/
    public void onSearchButtonCancel();
}
