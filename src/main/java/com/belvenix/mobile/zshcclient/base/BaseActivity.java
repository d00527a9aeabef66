/*
 * Base activity that fixes the setup order for its subclasses, reports pause and resume to Baidu
 * StatService, and wraps navigation in animated transitions. onCreate sets the layout from
 * setLayoutId, reads the channel type into mType, then runs initBase and doBase in that order, so
 * views exist before either runs. Forward moves and finishing go through helpers that pair each
 * transition with overridePendingTransition. The back key is routed to the animated finish.
 */
package com.belvenix.mobile.zshcclient.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import com.baidu.mobstat.StatService;
import com.belvenix.mobile.zshcclient.R;
import com.belvenix.mobile.zshcclient.activity.LaunchActivity;
import com.belvenix.mobile.zshcclient.sdk.ChannelManager;
import com.belvenix.mobile.zshcclient.utils.TipUtil;

/**
 * 功能：自定义Activity基类，主要作一些百度统计和基本的样式设置
 */
public abstract class BaseActivity extends FragmentActivity {
    /**
     * Channel type read from ChannelManager in onCreate; fragments pass it to their NewWAPI
     * requests.
     */
    public CharSequence mType;  //当前市
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(setLayoutId());
        // Read after setContentView but before initBase, so initBase and doBase already see the
        // channel type.
        mType= ChannelManager.getInstance(this).getChannelType();
        initBase();
        doBase();
    }
    /**
     * Last step of onCreate; a subclass that overrides it drops the network check unless it calls
     * super.
     */
    protected void doBase(){
        judgeHasNet();
    }
    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    /**
     * 提供Activity布局文件ID
     * @return   布局文件ID
     */
    protected abstract int setLayoutId();

    /**
     * 初始化基本信息，有设置布局之后执行
     */
    protected abstract void initBase();

    public void judgeHasNet() {
        TipUtil.judgeHasNet(this, true, null);
    }

    //切换城市后调用
    public void reStartApp(String type){
        // The new type is stored before LaunchActivity starts, so the restarted screens read it in
        // their onCreate; finish then closes this screen.
        ChannelManager.getInstance(this).setChannelType(type);
        Intent intent=new Intent(this, LaunchActivity.class);
        startToActivity(intent,R.anim.in_from_scale,R.anim.out_to_fade);
        finish();
    }

    //默认的跳转
    public void startToActivity(Intent intent){
        startToActivity(intent,R.anim.in_from_right,R.anim.out_to_scale_right);
    }

    //带动画效果的跳转
    public void startToActivity(Intent intent, int in_anim, int out_anim){
        startActivity(intent);
        // overridePendingTransition has to follow startActivity or finish so that it applies to
        // that transition.
        overridePendingTransition(in_anim,out_anim);
    }

    //带动画效果的结束当前Activity
    public void finishCurrentActivity() {
        finishCurrentActivity(R.anim.in_from_scale_right, R.anim.out_to_right_);
    }
    public void finishCurrentActivity(int in_anim, int out_anim) {
        finish();
        overridePendingTransition(in_anim, out_anim);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed by returning true, so the default back handling does not run as well;
        // other keys keep it.
        boolean ret;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finishCurrentActivity();
                ret = true;
                break;
            default:
                ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }
}
