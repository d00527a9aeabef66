/*
 * Shows a video's title, publish time, HTML content and thumbnail from the VideoInfo passed in the
 * "info" extra. Tapping the thumbnail or the play button hands playUrl to PlayModel. The share and
 * comment toolbar buttons open ShareFragment or CommentFragment in the container given by the
 * toolbar, and currentFragment tracks the open one. Back first removes that fragment and only then
 * falls through to normal back handling.
 */
package com.belvenix.mobile.zshcclient.activity;

import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvenix.mobile.zshcclient.R;
import com.belvenix.mobile.zshcclient.base.BaseActivity;
import com.belvenix.mobile.zshcclient.base.BaseFragment;
import com.belvenix.mobile.zshcclient.fragment.CommentFragment;
import com.belvenix.mobile.zshcclient.fragment.ShareFragment;
import com.belvenix.mobile.zshcclient.model.info.VideoInfo;
import com.belvenix.mobile.zshcclient.player.PlayModel;
import com.belvenix.mobile.zshcclient.sdk.ChannelManager;
import com.belvenix.mobile.zshcclient.utils.LogUtil;
import com.belvenix.mobile.zshcclient.utils.imageloader.ImageLoaderFactory;
import com.belvenix.mobile.zshcclient.widget.ToolbarView;
import com.belvenix.mobile.zshcclient.widget.ToolbarView.ImageButtonInfo;
import com.belvenix.mobile.zshcclient.widget.ToolbarView.OnImageButtonsClickListener;
import com.belvenix.mobile.zshcclient.widget.title.BaseTitleView;

/**
 * @ClassName VideoDetailActivity
 * @Description 视频详细信息（播放）界面
 * 
 */
public class VideoDetailActivity extends BaseActivity implements OnClickListener, OnImageButtonsClickListener {
    
    private VideoDetailActivity thisActivity;
    /**
     * Non-null while a share or comment fragment is open; onKeyDown uses this to decide whether
     * back closes the fragment or the screen.
     */
    private BaseFragment currentFragment;
    private FragmentManager mFragmentManager;
    private VideoInfo vInfo;
    private BaseTitleView mTitleView;
    private ImageView mThumb_iv;
    private Button mPlay_btn;
    private TextView tv_content;
    private ToolbarView mToolbarView;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_videodetail;
    }

    @Override
    protected void initBase() {
        thisActivity = this;
        mFragmentManager = getSupportFragmentManager();
        // The caller must put a VideoInfo under "info"; every later line of initBase reads from
        // it.
        vInfo = (VideoInfo) getIntent().getSerializableExtra("info");
        LogUtil.printDebug("123", this, "playUrl is : "+vInfo.playUrl);
        mTitleView = (BaseTitleView) findViewById(R.id.btv);
        mTitleView.setBackgroundColor(ChannelManager.getInstance(thisActivity).getChannelColor());
        mTitleView.setTitle(R.string.video);
        
        TextView title_tv = (TextView)findViewById(R.id.tv_title);
        title_tv.setText(vInfo.title);
        TextView time_tv = (TextView)findViewById(R.id.tv_time);
        time_tv.setText(vInfo.publishTime);
        tv_content = (TextView)findViewById(R.id.tv_content);
        // Html.fromHtml turns the content's markup into styled text instead of showing the raw
        // tags.
        tv_content.setText(Html.fromHtml(vInfo.content));
        mThumb_iv = (ImageView)findViewById(R.id.iv_thumb);
        ImageLoaderFactory.createSimpleImageViewLoader().loadImage(mThumb_iv, vInfo.imageUrl);
        mThumb_iv.setOnClickListener(thisActivity);
        mPlay_btn = (Button)findViewById(R.id.btn_play);
        mPlay_btn.setOnClickListener(thisActivity);
        
        mToolbarView = (ToolbarView) findViewById(R.id.tv);
        mToolbarView.setImageButtonDrawabe(R.drawable.circle_bg_blue);
        // The tags "share" and "comment" given here are the values onImageButtonsClick compares
        // against.
        mToolbarView.setImageButtons(new ImageButtonInfo("share", R.drawable.share), new ImageButtonInfo("comment", R.drawable.comment));
        mToolbarView.setOnImageButtonsClickListener(thisActivity);
    }

    @Override
    protected void doBase() {
        super.doBase();
    }

    @Override
    public void onClick(View v) {
        // The thumbnail and the play button share this listener, and both start playback the same
        // way without checking v.
        PlayModel pm = new PlayModel(thisActivity, vInfo.title);
        pm.getRealUrlToPlay(vInfo.playUrl);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK && currentFragment != null) {
            // Removes the open fragment with only an exit animation, then clears currentFragment
            // so the next back press reaches super.
            mFragmentManager.beginTransaction().setCustomAnimations(0, R.anim.out_to_bottom).remove(currentFragment).commit();
            currentFragment = null;
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onImageButtonsClick(View view, String tag, ViewGroup contains) {
        // Each tap creates a new fragment instance, so comment or share state is not kept between
        // openings.
        if("comment".equals(tag)){
            currentFragment = CommentFragment.newInstance(vInfo.tid, vInfo.fid);
        }else if("share".equals(tag)){
            currentFragment = ShareFragment.newInstance(vInfo);
        }
        // Replaces whatever is in the toolbar's container, using the button tag as the fragment
        // tag, with only an enter animation.
        mFragmentManager.beginTransaction().setCustomAnimations(R.anim.in_from_bottom, 0).replace(contains.getId(), currentFragment, tag).commit();
    }
    
}
