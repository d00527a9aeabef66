/*
 * Gives fragments a fixed setup order. onCreateView inflates the layout from setLayoutId without
 * attaching it to the container, calls initBase with that view and then doBase, and returns the
 * view. The navigation helpers forward to the host activity, which must be a BaseActivity.
 */
package com.belvenix.mobile.zshcclient.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 功能：自定义Fragment基类，加载布局后依次执行initBase和doBase
 */
public abstract class BaseFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(setLayoutId(), container, false);
        initBase(view);
        doBase();
        return view;
    }

    /**
     * 提供Fragment布局文件ID
     * @return   布局文件ID
     */
    protected abstract int setLayoutId();

    /**
     * 初始化基本信息，在布局加载之后执行
     * @param view 加载的布局
     */
    protected abstract void initBase(View view);

    /**
     * initBase之后执行
     */
    protected abstract void doBase();

    public BaseActivity getThisActivity() {
        // Throws ClassCastException if the host is some other Activity type. It returns null
        // before attach or after detach, and the helpers below would then fail.
        return (BaseActivity) getActivity();
    }

    //默认的跳转
    public void startToActivity(Intent intent) {
        getThisActivity().startToActivity(intent);
    }

    //带动画效果的跳转
    public void startToActivity(Intent intent, int in_anim, int out_anim) {
        getThisActivity().startToActivity(intent, in_anim, out_anim);
    }
}
