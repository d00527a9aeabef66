/*
 * Base for serializable data objects. status and message start as "" so that callers can compare
 * them without null checks.
 */
package com.belvenix.mobile.zshcclient.base;

import java.io.Serializable;

/**
 * 功能：所有数据实体的基类，保存服务器返回的状态和信息，可序列化以便缓存到文件
 */
public abstract class BaseInfo implements Serializable {
    private static final long serialVersionUID = 6395406126513391035L;
    public String status = "";     //状态
    public String message = "";    //信息

    /**
     * 从缓存读出的同类对象中复制数据
     * @param obj 同类型的实体
     */
    public abstract void copyTheData(Object obj);
}
