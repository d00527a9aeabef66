/*
 * Drives the article screens against the server: each test opens a NewsDetailActivity or a web
 * detail screen, usually with a NewsInfo that `listed` takes from the server's own list, waits for
 * its background load and checks the HTML, the toolbar and the panels it opens. The toolbar lives
 * under R.id.tv: `buttons` reads the tags of its second child row in order, and `button` finds one
 * button by its tag. Each button opens a panel as a fragment, and `panel` runs the main looper so
 * that fragment can be looked up by its tag. `Shared` records what each share would send, keyed by
 * platform. `touch` and `onScreen` turn a view's place in the window into a real tap.
 */
package com.belvenix.mobile.zshcclient;

import static com.belvenix.mobile.zshcclient.NewsTest.background;
import static com.belvenix.mobile.zshcclient.NewsTest.find;
import static com.belvenix.mobile.zshcclient.NewsTest.intent;
import static com.belvenix.mobile.zshcclient.NewsTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belvenix.mobile.zshcclient.activity.LoginActivity;
import com.belvenix.mobile.zshcclient.activity.NewsDetailActivity;
import com.belvenix.mobile.zshcclient.activity.WebDetailActivity;
import com.belvenix.mobile.zshcclient.activity.WebDetailActivity2;
import com.belvenix.mobile.zshcclient.model.ShareManager;
import com.belvenix.mobile.zshcclient.model.info.CommentInfo;
import com.belvenix.mobile.zshcclient.model.info.NewsInfo;
import com.belvenix.mobile.zshcclient.model.info.NewsListInfo;
import com.belvenix.mobile.zshcclient.player.VideoSimpleActivity;
import com.belvenix.mobile.zshcclient.sdk.NewWAPI;
import com.belvenix.mobile.zshcclient.utils.NetUtil;
import com.belvenix.mobile.zshcclient.utils.imageloader.helper.GetImageHelper;
import com.belvenix.mobile.zshcclient.widget.pulltorefresh.PullToRefreshListView;

import cn.sharesdk.framework.Platform;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DetailTest extends AppTestBase {

	@Before
	public void holdBackgroundLoads() {
		NewsTest.holdLoads();
	}

	@Test
	public void detailRendersTheArticleRefreshesOnSwipeAndPlaysItsVideo() {
		// `listed(101, 0)` gives the first row of category 101's first page, so the tid matches an
		// article the server really has.
		final NewsDetailActivity detail = open(listed(101, 0));
		until(() -> html(detail) != null);
		String page = html(detail);
		assertTrue(page.contains("<h2>鹤城新闻联播 1</h2>"));
		// The publish line is the resource label followed directly by the time, with no separator
		// between them.
		assertTrue(page.contains(string(R.string.publish_time_) + "2024-05-31 19:00:00"));
		assertTrue(page.contains("<p>这是《鹤城新闻联播 1》的正文内容，记者从现场发回报道。</p>"));
		// Category 101's first article gets a fourth "play" button, which the category 161 article
		// checked at the end of this test lacks.
		assertEquals(Arrays.asList("font", "share", "comment", "play"), buttons(detail));

		SwipeRefreshLayout swipe = detail.findViewById(R.id.srl);
		NewsTest.pull(swipe, true);
		// After the pull the widget already reports refreshing, but it has not yet called its
		// listener.
		assertTrue(swipe.isRefreshing());
		// The widget calls its listener as its spinner's animation ends, on a drawn screen that
		// the host does not draw: the listener is called here instead.
		((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
		// The reload sits queued on the held background executor until `until` drains it.
		assertTrue(background.hasQueuedTasks());
		until(() -> !background.hasQueuedTasks());
		// The spinner stops only once the WebView's client hears the page finished, which the
		// shadowed WebView never reports on its own.
		loaded(detail.findViewById(R.id.wv));
		assertFalse(swipe.isRefreshing());

		button(detail, "play").performClick();
		// The play button starts VideoSimpleActivity, passing the article title and the video URL
		// as extras.
		Intent play = nextStarted(detail);
		assertEquals(VideoSimpleActivity.class.getName(), play.getComponent().getClassName());
		assertEquals("鹤城新闻联播 1", play.getStringExtra("title"));
		assertEquals("http://admin.newsapp.example:8080/static/video/hls2001.mp4", play.getStringExtra("playUrl"));

		assertEquals(Arrays.asList("font", "share", "comment"), buttons(open(listed(161, 0))));
	}

	@Test
	public void commentsPageOnPullAndSendChecksTextThenLoginThenPostsAndReloads() {
		NewsDetailActivity read = open(listed(161, 0));
		button(read, "comment").performClick();
		final View list = panel(read, "comment");
		// The first comment page holds ten rows once its background load has come back.
		until(() -> NewsTest.count(list) == 10);
		// Loads are held again so that the next-page request stays queued while the list is forced
		// through a layout.
		NewsTest.holdLoads();
		NewsTest.pull(find(list, PullToRefreshListView.class), false);
		// `runNext` runs just the page-2 request; its result comes back through the main looper
		// that `until` drives.
		background.runNext();
		ReflectionHelpers.callInstanceMethod(find(list, ListView.class), "layoutChildren");	// a layout while page 2 loads
		until(() -> NewsTest.count(list) > 10);
		ListView all = find(list, ListView.class);
		// Rows from the next page are appended, so the list's last item must come from page 2.
		assertEquals("第1条评论：支持！", ((CommentInfo) all.getItemAtPosition(all.getCount() - 1)).content);

		// A different article, row 1 of category 161, is used to check the send flow on a fresh
		// screen.
		NewsDetailActivity detail = open(listed(161, 1));
		button(detail, "comment").performClick();
		final View panel = panel(detail, "comment");
		// Half a second of looper time lets the panel's delayed work run before its position is
		// checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		onScreen(detail, find(panel, PullToRefreshListView.class));
		onScreen(detail, button(detail, "comment"));
		// The input dialog opens only through a tap dispatched to the window, not through
		// performClick; the test takes the latest dialog to be that one.
		touch(detail, panel.findViewById(R.id.fl_fragment));
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText text = find(dialog.getWindow().getDecorView(), EditText.class);
		View send = find(dialog.getWindow().getDecorView(), Button.class);
		// Empty text gives the "can not be empty" toast and starts no activity.
		send.performClick();
		assertEquals(string(R.string.comment_can_not_empty), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(detail).getNextStartedActivity());

		// The timestamp makes the text unique across runs, so the reload check below can only
		// match this post.
		final String mine = "t5 评论 & " + System.currentTimeMillis();
		text.setText(mine);
		send.performClick();
		// startFresh deleted the user, so sending with text now toasts a login request and starts
		// LoginActivity.
		assertEquals(string(R.string.please_login_first), ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

		// `login` saves user info directly; the same dialog and text are then sent again.
		login();
		send.performClick();
		until(() -> ShadowToast.showedToast(string(R.string.comment_success)));
		assertFalse(dialog.isShowing());
		final ListView rows = find(panel, ListView.class);
		// After a successful post the dialog closes and the list reloads with the new comment at
		// row 0.
		until(() -> rows.getCount() > 0 && mine.equals(((CommentInfo) rows.getItemAtPosition(0)).content));
		assertEquals("测试用户", ((CommentInfo) rows.getItemAtPosition(0)).author);
	}

	@Test
	public void shareHandsTitleTextLinkAndImageToEachOfTheFiveTargets() {
		NewsDetailActivity detail = open(listed(161, 0));
		until(() -> html(detail) != null);
		button(detail, "share").performClick();
		View panel = panel(detail, "share");
		Shared shared = new Shared(detail);
		// The fragment found under the "share" tag gets Shared as its "manager", so each click's
		// parameters land in `got` and are not sent anywhere.
		ReflectionHelpers.setField(detail.getSupportFragmentManager().findFragmentByTag("share"), "manager", shared);
		// `got` keeps insertion order, so the key list asserted below follows this click order.
		for (int id : new int[] { R.id.ll_wechat, R.id.ll_friends, R.id.ll_weibo, R.id.ll_qq, R.id.ll_sms }) {
			panel.findViewById(id).performClick();
		}
		String title = "本地新闻 1", text = "本地新闻 1：来自鹤城的最新报道摘要。";
		String link = "http://admin.newsapp.example:8080/static/page/1001.html";
		String image = "http://admin.newsapp.example:8080/static/thumb/t1001.png";
		assertEquals(Arrays.asList("Wechat", "WechatMoments", "SinaWeibo", "QQ", "ShortMessage"),
				new ArrayList<String>(shared.got.keySet()));
		for (String wechat : new String[] { "Wechat", "WechatMoments" }) {
			// Both Wechat targets share a web page, with title, text, image URL and link as
			// separate fields.
			assertEquals(map("shareType", Platform.SHARE_WEBPAGE, "title", title, "text", text, "imageUrl", image, "url", link),
					shared.got.get(wechat));
		}
		// SinaWeibo gets the link appended to the text after " : " and a local image path from
		// GetImageHelper; QQ appends the link to the title and also passes it as titleUrl;
		// ShortMessage gets no image.
		assertEquals(map("text", text + " : " + link, "imagePath", GetImageHelper.getImagePath(image)), shared.got.get("SinaWeibo"));
		assertEquals(map("title", title + " : " + link, "titleUrl", link, "text", text, "imageUrl", image), shared.got.get("QQ"));
		assertEquals(map("title", title, "text", text + " : " + link), shared.got.get("ShortMessage"));
	}

	@Test
	public void withoutAnImageWechatSharesTextWithTheLinkAndWeiboNoPicture() {
		Shared shared = new Shared(RuntimeEnvironment.getApplication());
		shared.shareWechat("t", "x", "", "l");
		shared.shareFriends("t", "x", "", "l");
		shared.shareWeibo("x", "l", "");
		Map<String, Object> text = map("shareType", Platform.SHARE_TEXT, "title", "t", "text", "x : l");
		assertEquals(text, shared.got.get("Wechat"));
		assertEquals(text, shared.got.get("WechatMoments"));
		assertEquals(map("text", "x : l"), shared.got.get("SinaWeibo"));
	}

	@Test
	public void webPagesLoadTheirAddressAndSendTelLinksToTheDialerAndOthersOut() {
		String url = "http://admin.newsapp.example:8080/static/page/svc1.html";
		// WebDetailActivity loads its "url" extra exactly as given.
		WebDetailActivity web = start(WebDetailActivity.class, intent(WebDetailActivity.class).putExtra("url", url));
		WebView view = web.findViewById(R.id.wv);
		assertEquals(url, shadowOf(view).getLastLoadedUrl());
		// The page is fetched again so the tel: and http: links checked are the first ones the
		// page itself holds.
		String page = NetUtil.http_get_string(url);
		String tel = link(page, "tel:"), other = link(page, "http:");
		// Both links are taken over by the client (it returns true): a tel: link leaves as
		// ACTION_DIAL on the same URI, any other as ACTION_VIEW. `toUri(0)` compares action and
		// data in a single string.
		assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, tel));
		assertEquals(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:0452-12345")).toUri(0), shadowOf(web).getNextStartedActivity().toUri(0));
		assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, other));
		assertEquals(new Intent(Intent.ACTION_VIEW, Uri.parse(other)).toUri(0), shadowOf(web).getNextStartedActivity().toUri(0));

		NewsInfo info = listed(161, 0);
		// WebDetailActivity2 takes a whole NewsInfo and loads its staticFile, with a toolbar like
		// the detail screen's.
		WebDetailActivity2 web2 = start(WebDetailActivity2.class, intent(WebDetailActivity2.class).putExtra("info", info));
		WebView view2 = web2.findViewById(R.id.wv);
		assertEquals(info.staticFile, shadowOf(view2).getLastLoadedUrl());
		assertEquals(Arrays.asList("font", "share", "comment"), buttons(web2));
		shadowOf(view2).getWebViewClient().shouldOverrideUrlLoading(view2, tel);
		assertEquals(Intent.ACTION_DIAL, shadowOf(web2).getNextStartedActivity().getAction());
		// A second instance built from the same intent is paused, stopped and destroyed while its
		// font panel is open; the test fails only if that throws.
		ActivityController<WebDetailActivity2> closed = Robolectric.buildActivity(WebDetailActivity2.class, web2.getIntent()).setup();
		button(closed.get(), "font").performClick();
		panel(closed.get(), "font");
		closed.pause().stop().destroy();
	}

	@Test
	public void fontPanelShowsTheSizeAndAnotherSizeChangesThePageAndIsRemembered() {
		NewsDetailActivity detail = open(listed(161, 0));
		button(detail, "font").performClick();
		View panel = panel(detail, "font");
		// The panel title names the current size, which is medium before anything is chosen.
		assertEquals("设置字体大小(当前大小为：中)", ((TextView) panel.findViewById(R.id.tv)).getText().toString());
		// Picking the size already in use leaves the panel open; picking another one closes it
		// once the looper runs.
		panel.findViewById(R.id.ll_middle).performClick();
		assertNotNull(detail.getSupportFragmentManager().findFragmentByTag("font"));
		panel.findViewById(R.id.ll_big).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(WebSettings.TextSize.LARGER, ((WebView) detail.findViewById(R.id.wv)).getSettings().getTextSize());
		assertNull(detail.getSupportFragmentManager().findFragmentByTag("font"));

		// A newly opened article already has LARGER, so the choice is kept beyond a single
		// activity.
		NewsDetailActivity next = open(listed(161, 1));
		assertEquals(WebSettings.TextSize.LARGER, ((WebView) next.findViewById(R.id.wv)).getSettings().getTextSize());
		button(next, "font").performClick();
		assertEquals("设置字体大小(当前大小为：大)", ((TextView) panel(next, "font").findViewById(R.id.tv)).getText().toString());
	}

	@Test
	public void anArticleTheServerDoesNotKnowRendersNothing() {
		NewsInfo gone = new NewsInfo();
		// A tid the server has no article for.
		gone.tid = 999999;
		NewsDetailActivity detail = open(gone);
		// Once the queued load is done, nothing has been loaded into the WebView, the info's
		// status reads "no", the progress bar under R.id.ptv is hidden and a no-data toast shows.
		until(() -> !background.hasQueuedTasks());
		assertNull(html(detail));
		assertEquals("no", gone.status);
		assertEquals(View.GONE, find(detail.findViewById(R.id.ptv), ProgressBar.class).getVisibility());
		assertEquals(string(R.string.w_no_data), ShadowToast.getTextOfLatestToast());
	}

	// ---- steps ----

	/** Captures what each share hands to the share service, by platform. */
	static class Shared extends ShareManager {
		final Map<String, Map<String, Object>> got = new LinkedHashMap<String, Map<String, Object>>();

		Shared(Context context) {
			super(context);
		}

		@Override
		public void onComplete(Platform platform, int action, HashMap<String, Object> params) {
			// The key is the simple class name of the Platform object, e.g. "QQ"; params is stored
			// as given.
			got.put(platform.getClass().getSimpleName(), params);
		}
	}

	/**
	 * Builds a map from alternating key/value arguments: map("a", 1, "b", 2) gives {a=1, b=2}.
	 * Keys must be Strings, and an odd count throws on pairs[i + 1]. A HashMap compares equal to
	 * any map with the same entries, whatever their order.
	 */
	static Map<String, Object> map(Object... pairs) {
		Map<String, Object> m = new HashMap<String, Object>();
		for (int i = 0; i < pairs.length; i += 2) {
			m.put((String) pairs[i], pairs[i + 1]);
		}
		return m;
	}

	static String link(String page, String scheme) {
		// The page must contain href="<scheme>"; the +6 skips the six characters of href=" so the
		// result runs from the scheme to the closing quote, e.g. <a href="tel:1"> gives tel:1.
		int at = page.indexOf("href=\"" + scheme);
		return page.substring(at + 6, page.indexOf('"', at + 6));
	}

	/** The view tells its client that the page has finished loading. */
	static void loaded(View web) {
		// Tells the client the last loaded URL has finished, since the shadowed WebView never does
		// so itself.
		shadowOf((WebView) web).getWebViewClient().onPageFinished((WebView) web, shadowOf((WebView) web).getLastLoadedUrl());
	}

	/** The view of the panel the toolbar opened, once it is shown. */
	static View panel(FragmentActivity act, String tag) {
		// Idling runs the pending fragment transaction; if no fragment has the tag, the chained
		// getView throws NullPointerException.
		shadowOf(Looper.getMainLooper()).idle();
		return act.getSupportFragmentManager().findFragmentByTag(tag).getView();
	}

	/** The NewsInfo the list of category fid hands on for its row n (page 1). */
	static NewsInfo listed(int fid, int n) {
		NewsListInfo list = new NewsListInfo();
		// Calls the API on the test thread, filling list with page 1; n must be below that page's
		// row count.
		NewWAPI.get_news_list(list, "wxhc", fid);
		return list.newsList.get(n);
	}

	static NewsDetailActivity open(NewsInfo info) {
		return start(NewsDetailActivity.class, intent(NewsDetailActivity.class).putExtra("info", info));
	}

	static String html(FragmentActivity act) {
		WebView web = act.findViewById(R.id.wv);
		// Stays null until the activity loads HTML, which the tests use to mean "not rendered
		// yet".
		return shadowOf(web).getLastLoadDataWithBaseURL() == null ? null : shadowOf(web).getLastLoadDataWithBaseURL().data;
	}

	static List<String> buttons(FragmentActivity act) {
		List<String> tags = new ArrayList<String>();
		// The toolbar's second child is the button row; each button's tag is its name, so the list
		// gives the buttons in their order.
		ViewGroup row = (ViewGroup) ((ViewGroup) act.findViewById(R.id.tv)).getChildAt(1);
		for (int i = 0; i < row.getChildCount(); i++) {
			tags.add((String) row.getChildAt(i).getTag());
		}
		return tags;
	}

	/** Where the view lies in the window, once it is laid out there with a height. */
	static int[] onScreen(Activity act, View v) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		// Only the vertical span is checked: the view must have height and lie between the top and
		// the bottom of the decor view.
		assertTrue(v.getHeight() > 0 && at[1] >= 0 && at[1] + v.getHeight() <= act.getWindow().getDecorView().getHeight());
		return at;
	}

	/** A finger's tap on the window at the middle of the view. */
	static void touch(Activity act, View v) {
		int[] at = onScreen(act, v);
		// Centre of the view, e.g. a 100×40 view at (0, 200) gives (50, 220).
		float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// DOWN then UP 50 ms later at the same point, dispatched through the decor view so normal
		// hit-testing finds the target; the idle runs the click the view posts on release.
		act.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		act.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	static View button(FragmentActivity act, String tag) {
		// Searches only the toolbar's subtree and returns null if no button has that tag.
		return act.findViewById(R.id.tv).findViewWithTag(tag);
	}
}
