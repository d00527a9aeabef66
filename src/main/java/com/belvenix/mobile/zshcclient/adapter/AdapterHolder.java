/*
 * Holds a list row's child views, found once with findViewById and stored as the row's view tag,
 * so recycled rows skip the lookups.
 */
package com.belvenix.mobile.zshcclient.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

public class AdapterHolder {
    public TextView tv_title, tv_des, tv_time;
    public TextView tv_count;
    public ImageView iv_thumb;
    //图片列表的三张缩略图
    public ImageView iv_thumb_1, iv_thumb_2, iv_thumb_3;
    //新闻页
    public View v_tip;
    public ImageView iv_play;
    public Button btn_play;
    public ImageButton ib_thumb;
}
