/*
 * Shows one news item received as a serialized NewsInfo in the "info" extra. It fetches the item's
 * detail, renders the title, publish time and content as an HTML page in a WebView, and offers
 * toolbar buttons for font, share and comment, plus play when a play URL is present. LoadDataTask
 * runs on start and on swipe refresh; the waiting indicators it turns on are cleared either by
 * NewsDetailClient.onPageFinished or by its own failure branch. Buttons other than play show a
 * fragment in the toolbar's container and keep it in currentFragment, which the back key and a
 * font change remove. Links clicked in the page go to other apps instead of loading in place.
 */
package com.belvenix.mobile.zshcclient.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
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
import com.belvenix.mobile.zshcclient.sdk.NewWAPI;
import com.belvenix.mobile.zshcclient.utils.LogUtil;
import com.belvenix.mobile.zshcclient.utils.TipUtil;
import com.belvenix.mobile.zshcclient.widget.ToolbarView;
import com.belvenix.mobile.zshcclient.widget.title.ProgressTitleView;

public class NewsDetailActivity extends BaseActivity implements
		SwipeRefreshLayout.OnRefreshListener, ToolbarView.OnImageButtonsClickListener,
		FontSetCallback {
	private NewsDetailActivity thisActivity;

	private ProgressTitleView mTitleView;
	private WebView mWebView;

	private ToolbarView mToolbarView;

	private SwipeRefreshLayout mRefreshLayout;

	private NewsInfo nInfo;

	private FragmentManager mFragmentManager;

	private BaseFragment currentFragment;

	@Override
	protected int setLayoutId() {
		return R.layout.activity_newsdetail;
	}

	@Override
	protected void initBase() {
		thisActivity = this;

		mFragmentManager = getSupportFragmentManager();

		// nInfo comes only from this extra, and later code dereferences it without checks, so the
		// starting intent has to carry it.
		nInfo = (NewsInfo) getIntent().getSerializableExtra("info");

		mTitleView = (ProgressTitleView) findViewById(R.id.ptv);

		mTitleView.setBackgroundColor(ChannelManager.getInstance(thisActivity)
				.getChannelColor());

		mTitleView.setTitle(ChannelManager.getInstance(thisActivity)
				.getChannelName());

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

		// A wide viewport with overview mode fits the page to the screen width, together with the
		// viewport meta tag written by infoToHtml.
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);

		// The stored font choice is applied before any page loads.
		webFontSet(settings, FontManager.getInstance(thisActivity).getFont());

		mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl);

		mRefreshLayout.setOnRefreshListener(this);

		mRefreshLayout.setColorSchemeColors(ChannelManager.getInstance(
				thisActivity).getChannelColor());

		mToolbarView = (ToolbarView) findViewById(R.id.tv);

		mToolbarView.setImageButtonDrawabe(R.drawable.circle_bg_blue);
		// With an empty playUrl the play button is left out, so onImageButtonsClick gets "play"
		// only when the toolbar shows that button.
		if ("".equals(nInfo.playUrl)) {
			mToolbarView.setImageButtons(new ToolbarView.ImageButtonInfo(
					"font", R.drawable.font), new ToolbarView.ImageButtonInfo(
					"share", R.drawable.share), new ToolbarView.ImageButtonInfo(
					"comment", R.drawable.comment));
		} else {
			mToolbarView.setImageButtons(new ToolbarView.ImageButtonInfo(
					"font", R.drawable.font), new ToolbarView.ImageButtonInfo(
					"share", R.drawable.share), new ToolbarView.ImageButtonInfo(
					"comment", R.drawable.comment), new ToolbarView.ImageButtonInfo(
					"play", R.drawable.play));
		}

		mToolbarView.setOnImageButtonsClickListener(this);
	}

	// SMALL_FONT selects the small text size, BIG_FONT the large one
	private void webFontSet(WebSettings settings, int font) {
		if (font == FontSetCallback.SMALL_FONT) {
			settings.setTextSize(WebSettings.TextSize.SMALLER);
		} else if (font == FontSetCallback.BIG_FONT) {
			settings.setTextSize(WebSettings.TextSize.LARGER);
		} else {
			// Any other value, including the normal setting, falls back to NORMAL.
			settings.setTextSize(WebSettings.TextSize.NORMAL);
		}
	}

	@Override
	protected void doBase() {
		super.doBase();

		new LoadDataTask().execute();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean toReturn = false;

		// While a fragment is shown, back only slides it out and consumes the event; otherwise
		// normal back handling applies.
		if (keyCode == KeyEvent.KEYCODE_BACK && currentFragment != null) {
			mFragmentManager
					.beginTransaction()
					.setCustomAnimations(0, R.anim.out_to_bottom)
					.remove(currentFragment).commit();

			currentFragment = null;

			toReturn = true;
		} else {
			toReturn = super.onKeyDown(keyCode, event);
		}

		return toReturn;
	}

	@Override
	public void onRefresh() {
		new LoadDataTask().execute();
	}

	private class LoadDataTask extends AsyncTask<Void, Void, Boolean> {
		private String htmlString;

		@Override
		protected void onPreExecute() {
			mTitleView.setWaiting(true);
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// get_news_detail fills the same nInfo in place, using the inherited mType.
			NewWAPI.get_news_detail(nInfo, mType);

			LogUtil.printDebug("123", thisActivity, nInfo.toString());

			// The HTML is built here, off the main thread, and kept in htmlString for
			// onPostExecute.
			if ("ok".equals(nInfo.status)) {
				htmlString = infoToHtml(nInfo);
				return true;
			} else {
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {
				// Once this page finishes loading, onPageFinished clears the waiting and
				// refreshing indicators.
				mWebView.loadDataWithBaseURL("", htmlString, "text/html",
						"UTF-8", "");
			} else {
				// No page loads, so onPageFinished will not end the waiting state.
				mTitleView.setWaiting(false);
				mRefreshLayout.setRefreshing(false);
				TipUtil.createToastAndShow(thisActivity, R.string.w_no_data);
			}
		}

	}

	private class NewsDetailClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every link click returns true, so the WebView itself never navigates: tel: links
			// open the dialer and all other URLs go to an ACTION_VIEW intent.
			if (url.startsWith("tel:")) {
				Intent call = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
				startActivity(call);
			} else {
				Intent toOther = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

				startToActivity(toOther);
			}

			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// After each load, every img is set to full page width with automatic height, so large
			// pictures fit the single-column layout.
			view.loadUrl("javascript:var imgs = document.getElementsByTagName('img');"
					+ "for(var i = 0; i<imgs.length; i++){" + "imgs[i].style.width = '100%';"
					+ "imgs[i].style.height = 'auto';"
					+ "}");

			mTitleView.setWaiting(false);
			mRefreshLayout.setRefreshing(false);
		}

	}

	private String infoToHtml(NewsInfo info) {
		// The three %s slots take, in order, the title, the publish-time line and the content,
		// which is inserted as raw HTML inside the d-content div.
		String str = "<!DOCTYPE html><html><head><meta http-equiv=\"content-type\" content=\"text/html; charset=UTF-8\" />"
				+ "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0,maximum-scale=1.0, minimum-scale=1.0, "
				+ "user-scalable=no,target-densitydpi=device-dpi\" />"
				+ "</head><style> .right {float: right;text-align: right; color:#999; font-size:12px; margin-right:12px} "
				+ ".clear {clear: both;} .d-content {align:center; text-align:left; font-size:16px; line-height:1.5em; color:#333; "
				+ "margin-left:4px; margin-right:4px}" + ".d-content p {margin-bottom:12px;}"
				+ "h2 {color:#454545; font-size:22px; text-align:center; margin:12px}"
				+ "</style><body><h2>%s</h2><div><div class=\"right\">%s</div><div class=\"clear\"></div></div>"
				+ "<div><div style=\"border-bottom:1px solid #ccc;height:1px; width:auto; margin:8px 0;\"></div>"
				+ "<div class=\"d-content\">%s</div></div><br/><br/><br/></body></html>";

		String html = String.format(
				str,
				info.title,
				getString(R.string.publish_time_) + info.publishTime,
				info.content);

		return html;
	}

	@Override
	public void onImageButtonsClick(View clickedView, String clickedTag, ViewGroup contains) {
		// play starts playback through PlayModel and opens no fragment; the other tags open a
		// bottom fragment.
		if ("play".equals(clickedTag)) {
			PlayModel mPlayer = new PlayModel(thisActivity, nInfo.title);
			mPlayer.getRealUrlToPlay(nInfo.playUrl);
		} else {
			if ("comment".equals(clickedTag)) {
				currentFragment = CommentFragment.newInstance(nInfo.tid, nInfo.fid);
			} else if ("share".equals(clickedTag)) {
				currentFragment = ShareFragment.newInstance(nInfo);
			} else if ("font".equals(clickedTag)) {
				currentFragment = FontFragment.newInstance(FontManager.getInstance(thisActivity).getFont());
			}

			// replace puts the fragment into the container passed by ToolbarView, tagged with the
			// button name; currentFragment keeps it so that back or onFontChange can remove it.
			mFragmentManager.beginTransaction()
					.setCustomAnimations(R.anim.in_from_bottom, 0)
					.replace(contains.getId(), currentFragment, clickedTag)
					.commit();
		}
	}

	@Override
	public void onFontChange(int changeFont) {
		// The new size applies to the open page at once, and is then stored so that the next
		// detail screen starts with it through initBase.
		webFontSet(mWebView.getSettings(), changeFont);

		FontManager.getInstance(thisActivity).setFont(changeFont);

		// After a choice the font fragment closes with the same slide-out animation the back key
		// uses.
		mFragmentManager
					.beginTransaction()
					.setCustomAnimations(0, R.anim.out_to_bottom)
					.remove(currentFragment).commit();

		currentFragment = null;
	}

}
