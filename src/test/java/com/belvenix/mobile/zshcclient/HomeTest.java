/*
 * Exercises the start screens and the home screen against the server, and the parsing behind them.
 * The tests walk LaunchActivity's channel choice, the hand-off from ShowActivity to MainActivity
 * (openHome starts the first and starts the second with the intent it sends on), the side drawer,
 * search, slides and headlines, and the back key. One test reads each list online and then again
 * with the HTTP proxy pointed elsewhere, checking that the same data still comes back. The last
 * tests feed JSON straight into MainInfo and PageInfo and data into TipView. The helpers move the
 * main looper's clock, scroll the drawer frame by frame and find slides by their integer tags.
 */
package com.belvenix.mobile.zshcclient;

import static com.belvenix.mobile.zshcclient.NewsTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.belvenix.mobile.zshcclient.activity.LaunchActivity;
import com.belvenix.mobile.zshcclient.activity.MainActivity;
import com.belvenix.mobile.zshcclient.activity.NewsDetailActivity;
import com.belvenix.mobile.zshcclient.activity.SettingActivity;
import com.belvenix.mobile.zshcclient.activity.ShowActivity;
import com.belvenix.mobile.zshcclient.activity.WebDetailActivity;
import com.belvenix.mobile.zshcclient.model.LogoManager;
import com.belvenix.mobile.zshcclient.model.UserDataManager;
import com.belvenix.mobile.zshcclient.model.info.ChannelListInfo;
import com.belvenix.mobile.zshcclient.model.info.CommentListInfo;
import com.belvenix.mobile.zshcclient.model.info.LiveListInfo;
import com.belvenix.mobile.zshcclient.model.info.MainInfo;
import com.belvenix.mobile.zshcclient.model.info.NewsInfo;
import com.belvenix.mobile.zshcclient.model.info.NewsListInfo;
import com.belvenix.mobile.zshcclient.model.info.PageInfo;
import com.belvenix.mobile.zshcclient.model.info.SubInfo;
import com.belvenix.mobile.zshcclient.sdk.ChannelManager;
import com.belvenix.mobile.zshcclient.sdk.NewWAPI;
import com.belvenix.mobile.zshcclient.widget.TipView;
import com.belvenix.mobile.zshcclient.widget.imagewall.ImageWall;
import com.belvenix.mobile.zshcclient.widget.pulltorefresh.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

public class HomeTest extends AppTestBase {

	@Test
	public void firstStartListsTheServersChannelsAndAPickOpensShowActivity() {
		ChannelManager channels = ChannelManager.getInstance(RuntimeEnvironment.getApplication());
		// An empty channel type makes the launch screen offer the channel choice once its delay
		// has passed.
		channels.setChannelType("");
		final LaunchActivity launch = start(LaunchActivity.class, null);
		// 2.1 s of looper time gets past the splash delay so the "choose" fragment has been added.
		idle(2100);
		final ListView list = channelList(launch.getSupportFragmentManager().findFragmentByTag("choose"));
		assertTrue(texts(list).contains("鹤城新闻"));

		// Position 1 is the second channel. Picking it stores that channel's type and name, starts
		// ShowActivity and finishes the launch screen.
		list.performItemClick(null, 1, 1);
		assertEquals("hcxw", channels.getChannelType().toString());
		assertEquals("鹤城新闻", channels.getChannelName().toString());
		assertEquals(ShowActivity.class.getName(), nextStarted(launch).getComponent().getClassName());
		assertTrue(launch.isFinishing());
	}

	@Test
	public void homePressedDuringTheSplashKeepsTheChoiceForTheReturn() {
		ChannelManager.getInstance(RuntimeEnvironment.getApplication()).setChannelType("");
		// The first instance is only paused and stopped, as when home is pressed, while a second
		// one is destroyed before its delay runs; after the delay the stopped one still holds its
		// "choose" fragment.
		LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().pause().stop().get();
		Robolectric.buildActivity(LaunchActivity.class).setup().pause().stop().destroy();	// gone before its delay
		idle(2100);
		assertNotNull(launch.getSupportFragmentManager().findFragmentByTag("choose"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)	// decodes the saved logo for real
	public void sideMenuOpensFromTheLogoListsChannelsAndSwitchesWithLogout() {
		login();
		MainActivity main = openHome();
		DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.dl);
		// The logo is the first child of R.id.mtv; clicking it opens the left drawer, which settle
		// then slides fully open.
		logo(main).performClick();
		settle(drawer);
		assertTrue(drawer.isDrawerOpen(Gravity.LEFT));

		Fragment left = main.getSupportFragmentManager().findFragmentById(R.id.lf);
		ListView list = channelList(left);
		// R.id.ll in the drawer opens SettingActivity.
		left.getView().findViewById(R.id.ll).performClick();
		assertEquals(SettingActivity.class.getName(), nextStarted(main).getComponent().getClassName());

		// Picking the third channel stores it, logs the user out, finishes the home screen and
		// restarts through ShowActivity.
		list.performItemClick(null, 2, 2);
		ChannelManager channels = ChannelManager.getInstance(main);
		assertEquals("hcgb", channels.getChannelType().toString());
		assertEquals("鹤城广播", channels.getChannelName().toString());
		assertFalse(UserDataManager.getInstance(main).isLogin());
		Intent show = nextStarted(main);
		assertEquals(ShowActivity.class.getName(), show.getComponent().getClassName());
		assertTrue(main.isFinishing());

		// The switch saved the new channel's logo under its type, and the next home screen,
		// reached through ShowActivity, shows exactly that bitmap.
		Bitmap saved = LogoManager.getImageBmp("hcgb");
		assertNotNull(saved);
		MainActivity next = start(MainActivity.class, nextStarted(start(ShowActivity.class, show)));
		assertTrue(((BitmapDrawable) ((ImageView) logo(next)).getDrawable()).getBitmap().sameAs(saved));
	}

	@Test
	public void searchFromTheHomeScreen() {
		MainActivity main = openHome();
		// Clicking R.id.fl_fragment opens the "search" fragment; the 300 ms idle lets it be added.
		main.findViewById(R.id.fl_fragment).performClick();
		idle(300);
		Fragment search = main.getSupportFragmentManager().findFragmentByTag("search");
		// The bar's children are, in order, the input, the search button and the close button.
		ViewGroup bar = (ViewGroup) search.getView().findViewById(R.id.stv);
		EditText input = (EditText) bar.getChildAt(0);
		View go = bar.getChildAt(1);

		// The query is trimmed before its length is checked, so " 本 " counts as one character and
		// brings the size toast.
		input.setText(" 本 ");
		go.performClick();
		assertTrue(ShadowToast.showedToast(string(R.string.size_more_than_2)));

		input.setText("本地新闻");
		go.performClick();
		final ListView list = find(search.getView(), ListView.class);
		// The first page of results holds ten rows; each row shows the title and the publish time,
		// and the first title contains the query.
		waitForCount(list, 10);
		List<String> row = texts(list.getAdapter().getView(0, null, list));
		NewsInfo first = (NewsInfo) list.getAdapter().getItem(0);
		assertTrue(row.contains(first.title) && row.contains(first.publishTime) && first.title.contains("本地新闻"));
		assertNotNull(list.getAdapter().getView(0, null, list).findViewById(R.id.iv_thumb));

		PullToRefreshListView pull = find(search.getView(), PullToRefreshListView.class);
		// Each startRefresh(false) asks for the next page: the second page brings the total to 15,
		// and the next ask only toasts that there is no further page.
		pull.startRefresh(false);
		waitForCount(list, 15);
		pull.startRefresh(false);
		assertTrue(ShadowToast.showedToast(string(R.string.w_no_next_page)));

		// Tapping row 0 opens NewsDetailActivity with that row's NewsInfo as the "info" extra.
		list.performItemClick(null, 0, 0);
		Intent detail = nextStarted(main);
		assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(first.tid, ((NewsInfo) detail.getSerializableExtra("info")).tid);

		// A query with no hits toasts a message that quotes it and leaves the list empty.
		input.setText("没有这样的新闻");
		go.performClick();
		waitForToast("没有找到与“没有这样的新闻”相关的内容");
		assertEquals(0, list.getAdapter().getCount());

		// The third child of the bar closes search.
		bar.getChildAt(2).performClick();
		idle(300);
		assertNull(main.getSupportFragmentManager().findFragmentByTag("search"));
	}

	@Test
	public void slidesAndHeadlinesOpenTheirArticleOrPage() {
		MainActivity main = openHome();
		MainInfo info = (MainInfo) main.getIntent().getSerializableExtra("info");
		final ImageWall wall = (ImageWall) main.findViewById(R.id.iw);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return slide(wall, 1) != null;
			}
		});
		// A slide with an empty linkUrl opens NewsDetailActivity with its tid; one whose linkUrl
		// starts with http opens WebDetailActivity with that URL.
		assertEquals("", info.imageList.get(0).linkUrl);
		slide(wall, 0).performClick();
		Intent next = nextStarted(main);
		assertEquals(NewsDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(info.imageList.get(0).tid, ((NewsInfo) next.getSerializableExtra("info")).tid);

		assertTrue(info.imageList.get(1).linkUrl.startsWith("http"));
		slide(wall, 1).performClick();
		next = nextStarted(main);
		assertEquals(WebDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(info.imageList.get(1).linkUrl, next.getStringExtra("url"));

		((ViewGroup) main.findViewById(R.id.tip)).getChildAt(0).performClick();
		// Tapping the first headline opens WebDetailActivity with that item's staticFile as the
		// URL.
		next = nextStarted(main);
		assertEquals(WebDetailActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(info.newsList.get(0).staticFile.startsWith("http"));
		assertEquals(info.newsList.get(0).staticFile, next.getStringExtra("url"));
	}

	@Test
	public void backClosesSearchThenDrawerThenAsksAgainWithinThreeSeconds() {
		MainActivity main = openHome();
		main.findViewById(R.id.fl_fragment).performClick();
		idle(300);
		// With search open, the first back only closes it.
		back(main);
		idle(300);
		assertNull(main.getSupportFragmentManager().findFragmentByTag("search"));

		DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.dl);
		logo(main).performClick();
		settle(drawer);
		assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
		// With the drawer open, back only closes the drawer and shows no toast.
		back(main);
		settle(drawer);
		assertFalse(drawer.isDrawerOpen(Gravity.LEFT));
		assertNull(ShadowToast.getLatestToast());

		// The first back on the bare home screen toasts a hint. After 3.1 s that window is over,
		// so the next back only starts a new one, and a back within it finishes the activity.
		back(main);
		assertTrue(ShadowToast.showedToast(string(R.string.click_again_to_exit)));
		idle(3100);
		back(main);
		assertFalse(main.isFinishing());
		back(main);
		assertTrue(main.isFinishing());

		// A NewsInfo with just a tid is enough to open the detail screen.
		NewsInfo article = new NewsInfo();
		article.tid = 1001;
		NewsDetailActivity detail = start(NewsDetailActivity.class,
				new Intent(main, NewsDetailActivity.class).putExtra("info", article));
		// The first ImageButton in the toolbar opens a panel in R.id.toolbar_contains; back
		// removes that panel without finishing, and a second back finishes.
		View font = find(detail.findViewById(R.id.tv), android.widget.ImageButton.class);
		font.performClick();
		idle(100);
		assertEquals(1, ((ViewGroup) detail.findViewById(R.id.toolbar_contains)).getChildCount());
		back(detail);
		idle(500);
		assertEquals(0, ((ViewGroup) detail.findViewById(R.id.toolbar_contains)).getChildCount());
		assertFalse(detail.isFinishing());
		back(detail);
		assertTrue(detail.isFinishing());
	}

	@Test
	public void listsReadOnceComeBackFromTheCacheWhenTheServerIsGone() {
		// Each list is first read while the server is reachable; the reads below, made with the
		// proxy set, must return the same data.
		NewsListInfo online = new NewsListInfo();
		NewWAPI.get_news_list(online, "wxhc", 161);
		ChannelListInfo onlineChannels = new ChannelListInfo();
		NewWAPI.get_channel_list(onlineChannels, "wxhc");
		NewWAPI.get_main_data(new MainInfo(), "wxhc");
		LiveListInfo onlineLive = new LiveListInfo();
		NewWAPI.get_live_list(onlineLive, "wxhc");
		NewWAPI.get_channel_introduction_list(45, "wxhc");
		NewWAPI.get_show_introduction_list(new SubInfo(), "wxhc");
		NewWAPI.get_category_data(new MainInfo(), "wxhc");
		CommentListInfo onlineComments = new CommentListInfo();
		NewWAPI.get_comment_list(onlineComments, "wxhc", 161, online.newsList.get(0).tid);
		assertEquals(10, online.newsList.size());
		try {
			// With these properties, HTTP requests go to a proxy on local port 9 and do not reach
			// the server; the finally block clears them so later tests reach it again.
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", "9");
			NewsListInfo offline = new NewsListInfo();
			NewWAPI.get_news_list(offline, "wxhc", 161);
			assertEquals("ok", offline.status);
			assertEquals(online.newsList.get(9).title, offline.newsList.get(9).title);
			// The offline news list still reports page 2 as the next page to ask for, just as
			// after the online first page.
			assertEquals(2, offline.pInfo.getPage());

			ChannelListInfo offlineChannels = new ChannelListInfo();
			NewWAPI.get_channel_list(offlineChannels, "wxhc");
			assertEquals(onlineChannels.channelList.size(), offlineChannels.channelList.size());
			assertEquals("hcxw", offlineChannels.channelList.get(1).type);

			CommentListInfo offlineComments = new CommentListInfo();
			NewWAPI.get_comment_list(offlineComments, "wxhc", 161, online.newsList.get(0).tid);
			assertEquals("ok", offlineComments.status);
			assertEquals(onlineComments.commentList.get(9).content, offlineComments.commentList.get(9).content);
			assertEquals(2, offlineComments.pInfo.getPage());

			LiveListInfo offlineLive = new LiveListInfo();
			NewWAPI.get_live_list(offlineLive, "wxhc");
			assertEquals(onlineLive.liveSubList.get(0).title, offlineLive.liveSubList.get(0).title);
			// The show detail list was never read online, so with the proxy set it comes back
			// empty.
			assertTrue(NewWAPI.get_show_detail_list(null, "wxhc", 43).isEmpty());

			MainActivity main = openHome();
			final ViewGroup tiles = (ViewGroup) main.findViewById(R.id.ml);
			final View wall = main.findViewById(R.id.iw);
			// The home screen still builds its twelve tiles, its slides and its headlines with the
			// proxy set.
			waitFor(() -> tiles.getChildCount() == 12 && slide(wall, 1) != null);
			assertTrue(texts(main.findViewById(R.id.tip)).size() > 0);
		} finally {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
	}

	@Test
	public void aBadThemeColorKeepsTheRestOfTheHomeData() throws Exception {
		MainInfo info = new MainInfo();
		// The theme color "red" is not a hex color, yet linenum is still read.
		info.objectFromJson_main(new JSONObject("{\"status\":\"ok\",\"themecolor\":\"red\",\"linenum\":3}"));
		assertEquals(3, info.lineNumb);
	}

	@Test
	public void tipsStillShownAfterAnEmptyUpdateIgnoreTaps() {
		// After setData(null) the children from the earlier data stay, but tapping one must not
		// reach the listener, whose fail() would end the test.
		TipView tip = new TipView(RuntimeEnvironment.getApplication());
		tip.setData(new ArrayList<>(Arrays.asList(new TipView.TipInfo("a"), new TipView.TipInfo("b"))));
		tip.setOnItemClickListener((tv, i) -> fail());
		tip.setData(null);
		tip.getChildAt(0).performClick();
	}

	@Test
	public void pageInfoCountsTheNextPageToAsk() throws Exception {
		// A new PageInfo has no next page until setLoadFirstPage. {"num":2,"page":1} makes page 2
		// next with more to come; page 2 of 2 ends it. A reply without "page" leaves getPage at 3
		// and hasNextPage false even though num is 5.
		PageInfo page = new PageInfo();
		assertFalse(page.hasNextPage());
		page.setLoadFirstPage();
		assertTrue(page.hasNextPage());
		page.objectFromJson(new JSONObject("{\"num\":2,\"page\":1}"));
		assertEquals(2, page.getPage());
		assertTrue(page.hasNextPage());
		page.objectFromJson(new JSONObject("{\"num\":2,\"page\":2}"));
		assertFalse(page.hasNextPage());
		page.objectFromJson(new JSONObject("{\"num\":5}"));
		assertEquals(3, page.getPage());
		assertFalse(page.hasNextPage());
	}

	@Test
	public void mainInfoKeepsSectionsTheReplyLeavesOut() throws Exception {
		MainInfo info = new MainInfo();
		// "0061AE" becomes the opaque color 0xFF0061AE.
		info.objectFromJson_main(new JSONObject("{\"status\":\"ok\",\"message\":\"m\","
				+ "\"data\":[{\"fid\":16,\"name\":\"新闻\",\"icon\":\"i\",\"type\":\"xinwen\"}],"
				+ "\"scrollimg\":[{\"tid\":1,\"subject\":\"s\",\"thumb\":\"t\",\"staticfile\":\"\"}],"
				+ "\"scrolltext\":[{\"tid\":2,\"subject\":\"h\",\"thumb\":\"t\",\"staticfile\":\"p\"}],"
				+ "\"themecolor\":\"0061AE\",\"linenum\":3}"));
		assertEquals(1, info.fidList.size());
		assertEquals(0xFF0061AE, info.themeColor);

		// A later reply that omits data, scrollimg and linenum keeps their earlier values, while
		// an empty scrolltext array empties the headlines and the message is kept.
		info.objectFromJson_main(new JSONObject("{\"status\":\"ok\",\"scrolltext\":[]}"));
		assertEquals(1, info.fidList.size());
		assertEquals(1, info.imageList.size());
		assertEquals(0, info.newsList.size());
		assertEquals(3, info.lineNumb);
		assertEquals("m", info.message);

		// A "no" reply updates status, but message keeps "m" and the empty scrollimg does not
		// replace the slides.
		info.objectFromJson_main(new JSONObject("{\"status\":\"no\",\"message\":\"x\",\"scrollimg\":[]}"));
		assertEquals("no", info.status);
		assertEquals("m", info.message);
		assertEquals(1, info.imageList.size());
	}

	// ---- steps ----

	private static MainActivity openHome() {
		// ShowActivity starts with a default intent; the intent it starts next carries the
		// MainInfo "info" extra that MainActivity and the slide test read.
		Intent next = nextStarted(start(ShowActivity.class, null));
		return start(MainActivity.class, next);
	}

	private static View logo(MainActivity main) {
		return ((ViewGroup) main.findViewById(R.id.mtv)).getChildAt(0);
	}

	private static void back(Activity activity) {
		// Both halves of the key are sent, since back is handled when the key is released.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	private static void idle(long ms) {
		// Moves the paused main looper's clock forward by ms and runs each message that falls due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Runs the drawer's slide frame by frame (the host draws nothing, so it scrolls it here as a frame would). */
	private static void settle(DrawerLayout drawer) {
		// 40 frames of 16 ms, about 640 ms, each followed by the scroll step a drawn frame would
		// make.
		for (int i = 0; i < 40; i++) {
			idle(16);
			drawer.computeScroll();
		}
	}

	/** The fragment's channel list once the server's three channels are in it. */
	private static ListView channelList(Fragment fragment) {
		assertNotNull(fragment);
		ListView list = (ListView) fragment.getView().findViewById(R.id.lv);
		// Waits until the adapter holds exactly three channels, so a list with more never passes.
		waitForCount(list, 3);
		return list;
	}

	private static void waitForCount(final ListView list, final int count) {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The adapter can still be null before the first load comes back.
				return list.getAdapter() != null && list.getAdapter().getCount() == count;
			}
		});
	}

	private static View slide(View wall, int position) {
		List<ImageView> found = new ArrayList<ImageView>();
		collectAll(wall, ImageView.class, found);
		for (ImageView iv : found) {
			// Slides are tagged with their Integer position; equals on the boxed position also
			// copes with a null tag. The first match in depth-first order is returned, or null
			// before any slide exists.
			if (Integer.valueOf(position).equals(iv.getTag())) {
				return iv;
			}
		}
		return null;
	}

	private static <T extends View> void collectAll(View view, Class<T> type, List<T> out) {
		// Depth-first and pre-order: a matching parent comes before its matching children.
		if (type.isInstance(view)) {
			out.add(type.cast(view));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectAll(((ViewGroup) view).getChildAt(i), type, out);
			}
		}
	}
}
