/*
 * Shows the page at the "url" extra in a WebView under a title bar in the channel's colour, and
 * swipe-to-refresh reloads the current URL. Links followed from the page are not opened in the
 * WebView: each one is handed out as an Intent. tel: links go to the dialer and everything else to
 * ACTION_VIEW. The title bar's waiting state and the refresh spinner are both cleared when a page
 * finishes.
 */
package com.belvenix.mobile.zshcclient.activity;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belvenix.mobile.zshcclient.R;
import com.belvenix.mobile.zshcclient.base.BaseActivity;
import com.belvenix.mobile.zshcclient.sdk.ChannelManager;
import com.belvenix.mobile.zshcclient.widget.title.ProgressTitleView;

public class WebDetailActivity extends BaseActivity  implements SwipeRefreshLayout.OnRefreshListener {

    private WebView mWebView;
    private ProgressTitleView mTitleView;
    private WebDetailActivity thisActivity;
    private String linkUrl;
    private SwipeRefreshLayout mRefreshLayout;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_webdetail;
    }

    @Override
    protected void initBase() {
        thisActivity = this;
        ChannelManager manager = ChannelManager.getInstance(thisActivity);
        mTitleView = (ProgressTitleView) findViewById(R.id.ptv);
        mTitleView.setBackgroundColor(manager.getChannelColor());
        mTitleView.setTitle(manager.getChannelName());
        linkUrl = getIntent().getStringExtra("url");
        mWebView = (WebView) findViewById(R.id.wv);
        mWebView.setWebViewClient(new WebDetailClient());
        WebSettings settings = mWebView.getSettings();
        settings.setAppCacheEnabled(true);
        settings.setBuiltInZoomControls(true);
        // Serves from the cache when a copy exists and goes to the network only otherwise, so a
        // swipe reload can still show cached content.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        mRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.srl);
        mRefreshLayout.setOnRefreshListener(thisActivity);
        mRefreshLayout.setColorSchemeColors(ChannelManager.getInstance(thisActivity).getChannelColor());
    }

    @Override
    protected void doBase() {
        super.doBase();
        mTitleView.setWaiting(true);
        mWebView.loadUrl(linkUrl);
        mWebView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRefresh() {
        // getUrl is the page now shown; onPageFinished stops the spinner started by the swipe.
        mWebView.loadUrl(mWebView.getUrl());
    }


    private class WebDetailClient extends WebViewClient{

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if(url.startsWith("tel:")){
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                startToActivity(intent);
            }else{
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startToActivity(intent);
            }
            // Returning true in both branches keeps the WebView from loading the URL itself.
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            mRefreshLayout.setRefreshing(false);
            mTitleView.setWaiting(false);
        }
    }
}
