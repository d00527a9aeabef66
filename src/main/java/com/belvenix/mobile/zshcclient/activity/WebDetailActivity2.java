/*
 * Shows a news article from the NewsInfo in the "info" extra by loading its staticFile in a
 * WebView. A toolbar offers font, share and comment panels, plus a play button when playUrl is not
 * the empty string. Each panel is a fragment placed into the toolbar's container and tracked in
 * currentFragment. Back closes an open panel before anything else, and choosing a font closes the
 * font panel. The text size is read from FontManager when the activity is set up and written back
 * when changed; onDestroy detaches all fragments and removes and destroys the WebView.
 */
package com.belvenix.mobile.zshcclient.activity;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belvenix.mobile.zshcclient.R;
import com.belvenix.mobile.zshcclient.base.BaseActivity;
import com.belvenix.mobile.zshcclient.base.BaseFragment;
import com.belvenix.mobile.zshcclient.base.FontSetCallback;
import com.belvenix.mobile.zshcclient.fragment.CommentFragment;
import com.belvenix.mobile.zshcclient.fragment.FontFragment;
import com.belvenix.mobile.zshcclient.fragment.ShareFragment;
import com.belvenix.mobile.zshcclient.model.FontManager;
import com.belvenix.mobile.zshcclient.model.info.NewsInfo;
import com.belvenix.mobile.zshcclient.player.PlayModel;
import com.belvenix.mobile.zshcclient.sdk.ChannelManager;
import com.belvenix.mobile.zshcclient.utils.CommonUtil;
import com.belvenix.mobile.zshcclient.widget.ToolbarView;
import com.belvenix.mobile.zshcclient.widget.title.ProgressTitleView;

public class WebDetailActivity2 extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, ToolbarView.OnImageButtonsClickListener, FontSetCallback {

    private WebView mWebView;
    private ProgressTitleView mTitleView;
    private WebDetailActivity2 thisActivity;
    private String linkUrl;
    private SwipeRefreshLayout mRefreshLayout;
    private ToolbarView mToolbarView;
    private NewsInfo nInfo;
    private FragmentManager mFragmentManager;
    /**
     * The panel now shown, or null; onKeyDown uses it to decide whether Back closes a panel or
     * goes on to the activity, and onFontChange removes it.
     */
    private BaseFragment currentFragment;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_newsdetail;
    }

    @Override
    protected void initBase() {
        thisActivity = this;
        mFragmentManager = getSupportFragmentManager();
        nInfo = (NewsInfo) getIntent().getSerializableExtra("info");
        // The URL doBase loads into the WebView.
        linkUrl = nInfo.staticFile;
        mTitleView = (ProgressTitleView) findViewById(R.id.ptv);
        mTitleView.setBackgroundColor(ChannelManager.getInstance(thisActivity).getChannelColor());
        mTitleView.setTitle(ChannelManager.getInstance(thisActivity).getChannelName());
        mWebView = (WebView) findViewById(R.id.wv);
        mWebView.setWebViewClient(new NewsDetailClient());
        WebSettings settings = mWebView.getSettings();
        settings.setAppCacheEnabled(true);
        settings.setBuiltInZoomControls(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        settings.setJavaScriptCanOpenWindowsAutomatically(false);
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(false);
        // Wide viewport with overview mode fits the page to the screen width, working with
        // SINGLE_COLUMN and with the image resizing done in onPageFinished.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Applies the saved text size before the first load.
        webFontSet(settings, FontManager.getInstance(thisActivity).getFont());
        mRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.srl);
        mRefreshLayout.setOnRefreshListener(thisActivity);
        mRefreshLayout.setColorSchemeColors(ChannelManager.getInstance(thisActivity).getChannelColor());
        mToolbarView = (ToolbarView) findViewById(R.id.tv);
        mToolbarView.setImageButtonDrawabe(R.drawable.circle_bg_blue);
        // Only a playUrl equal to the empty string hides the play button; any other value adds it
        // as a fourth button.
        if("".equals(nInfo.playUrl)){
            mToolbarView.setImageButtons(
                    new ToolbarView.ImageButtonInfo("font",R.drawable.font),
                    new ToolbarView.ImageButtonInfo("share",R.drawable.share),
                    new ToolbarView.ImageButtonInfo("comment",R.drawable.comment)
            );
        }else{
            mToolbarView.setImageButtons(
                    new ToolbarView.ImageButtonInfo("font",R.drawable.font),
                    new ToolbarView.ImageButtonInfo("share",R.drawable.share),
                    new ToolbarView.ImageButtonInfo("comment",R.drawable.comment),
                    new ToolbarView.ImageButtonInfo("play",R.drawable.play)
            );
        }
        mToolbarView.setOnImageButtonsClickListener(thisActivity);
    }

    // font is the code kept by FontManager
    private void webFontSet(WebSettings settings,int font) {
        // Any code other than SMALL_FONT or BIG_FONT falls back to NORMAL.
        if(font == FontSetCallback.SMALL_FONT){
            settings.setTextSize(WebSettings.TextSize.SMALLER);
        }else if(font == FontSetCallback.BIG_FONT){
            settings.setTextSize(WebSettings.TextSize.LARGER);
        }else{
            settings.setTextSize(WebSettings.TextSize.NORMAL);
        }
    }

    @Override
    protected void doBase() {
        super.doBase();
        mTitleView.setWaiting(true);
        mWebView.loadUrl(linkUrl);
        mWebView.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            if(currentFragment != null){
                // Detaches the panel with the slide-out animation and clears currentFragment, so
                // the next Back falls through; returning true stops the activity from handling
                // this press.
                mFragmentManager.beginTransaction().setCustomAnimations(0,R.anim.out_to_bottom).detach(currentFragment).commit();
                currentFragment.onDestroy();
                currentFragment = null;
                return true;
            }else{
                ((ViewGroup)CommonUtil.getRootView(thisActivity)).removeView(mWebView);
                mWebView.destroy();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRefresh() {
        mWebView.loadUrl(mWebView.getUrl());
    }


    private class NewsDetailClient extends WebViewClient{

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if(url.startsWith("tel:")){
                String actionString = Intent.ACTION_DIAL;
                Intent intent = new Intent(actionString, Uri.parse(url));
                startActivity(intent);
            }else{
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startToActivity(intent);
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Runs a script in the loaded page that sets every img to full width and automatic
            // height, so images scale to the screen.
            view.loadUrl("javascript:var imgs = document.getElementsByTagName('img');for(var i = 0; i<imgs.length; i++){imgs[i].style.width = '100%';imgs[i].style.height = 'auto';}");
            mTitleView.setWaiting(false);
            mRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onImageButtonsClick(View view,String tag,ViewGroup container) {
        if("play".equals(tag)){
            // Play opens no panel and leaves currentFragment as it is.
            new PlayModel(thisActivity,nInfo.title).getRealUrlToPlay(nInfo.playUrl);
        }else{
            if("comment".equals(tag)){
                currentFragment = CommentFragment.newInstance(nInfo.tid,nInfo.fid);
            }else if("share".equals(tag)){
                currentFragment = ShareFragment.newInstance(nInfo);
            }else if("font".equals(tag)){
                currentFragment = FontFragment.newInstance(FontManager.getInstance(thisActivity).getFont());
            }
            // replace swaps out any panel already in the container, so the container holds one
            // panel at a time; the button's tag is used as the fragment tag.
            mFragmentManager.beginTransaction().setCustomAnimations(R.anim.in_from_bottom,0).replace(container.getId(),currentFragment,tag).commit();
        }
    }

    @Override
    public void onFontChange(int changeFont) {
        // Applies the new size to the page now shown first, then stores it so later articles open
        // with it, then closes the font panel.
        webFontSet(mWebView.getSettings(), changeFont);
        FontManager.getInstance(thisActivity).setFont(changeFont);
        // Unlike the detach used for Back, remove takes the fragment out of the manager.
        mFragmentManager.beginTransaction().setCustomAnimations(0,R.anim.out_to_bottom).remove(currentFragment).commit();
        currentFragment = null;
    }

    @Override
    protected void onDestroy() {
        // getFragments may return null, and holds null where a panel was replaced or removed, hence
        // the checks. The detach is committed before super.onDestroy, while the fragment manager
        // still takes transactions, and may follow onSaveInstanceState.
        if(mFragmentManager != null && mFragmentManager.getFragments() != null){
            for(Fragment fragment : mFragmentManager.getFragments()){
                if(fragment != null){
                    mFragmentManager.beginTransaction().detach(fragment).commitAllowingStateLoss();
                }
            }
        }
        ((ViewGroup)CommonUtil.getRootView(thisActivity)).removeView(mWebView);
        mWebView.destroy();
        super.onDestroy();
    }
}
