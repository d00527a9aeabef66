/*
 * Tests the news, back garden and services channels, a few of their widgets and adapters, and
 * offers static helpers that MediaTest reuses. holdLoads routes the app's AsyncTasks to a
 * PausedExecutorService before each test, so no load runs until until, runNext or runAll asks for
 * it; until alternates idling the main looper with running one queued load, so loads finish in a
 * fixed order. Views are reached by walking the hierarchy with find, and ViewPager pages through
 * the tag a FragmentPagerAdapter gives each page. pull feeds synthetic touch events to the
 * pull-to-refresh list.
 */
package com.belvenix.mobile.zshcclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;

import com.belvenix.mobile.zshcclient.activity.BackGardenActivity;
import com.belvenix.mobile.zshcclient.activity.NewsDetailActivity;
import com.belvenix.mobile.zshcclient.activity.NewsListActivity;
import com.belvenix.mobile.zshcclient.activity.PhotoDetailActivity;
import com.belvenix.mobile.zshcclient.activity.ServiceListActivity;
import com.belvenix.mobile.zshcclient.activity.WebDetailActivity;
import com.belvenix.mobile.zshcclient.adapter.BackGardenAdapter;
import com.belvenix.mobile.zshcclient.adapter.NewsTabPageAdapter;
import com.belvenix.mobile.zshcclient.model.info.CategoryInfo;
import com.belvenix.mobile.zshcclient.model.info.JieMuInfo;
import com.belvenix.mobile.zshcclient.model.info.NewsInfo;
import com.belvenix.mobile.zshcclient.model.info.SubInfo;
import com.belvenix.mobile.zshcclient.widget.pulltorefresh.PullToRefreshListView;
import com.belvenix.mobile.zshcclient.widget.titlegridview.ChildItemView;
import com.belvenix.mobile.zshcclient.widget.titlegridview.ShowGridView;
import com.belvenix.mobile.zshcclient.widget.titlegridview.SubShowGridView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

public class NewsTest extends AppTestBase {

	/** Background loads of the app (its AsyncTasks) wait here until {@link #until} lets them run. */
	static PausedExecutorService background;

	@Before
	public void holdBackgroundLoads() {
		// Runs before every test, so each test starts with an empty executor.
		holdLoads();
	}

	/**
	 * Called mid-test, it replaces background, and any task still queued on the old executor is no
	 * longer reached through it.
	 */
	static void holdLoads() {
		background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);
	}

	/**
	 * Runs the app until the condition holds: the main looper settles (images, layouts), then one
	 * queued load runs and hands its result back.
	 */
	static void until(Callable<Boolean> condition) {
		// Deadline of 20 000 000 000 ns, that is 20 seconds from now.
		long end = System.nanoTime() + 20000000000L;
		try {
			while (!condition.call()) {
				// Checked only when the condition is still false, so the test fails only if it
				// stays false past the deadline.
				assertTrue("timed out", System.nanoTime() < end);
				// Five idles with 20 ms sleeps give work posted from other threads about 100 ms to
				// reach the main looper.
				for (int i = 0; i < 5; i++) {
					shadowOf(Looper.getMainLooper()).idle();
					Thread.sleep(20);
				}
				// one load at a time, each handing its result back before the next starts
				background.runNext();
				// Delivers the result that the load just posted before the condition is checked
				// again.
				shadowOf(Looper.getMainLooper()).idle();
			}
		} catch (Exception e) {
			// Wraps exceptions from the condition and from sleep; the AssertionError from the
			// timeout is an Error, so it passes through unwrapped.
			throw new AssertionError(e);
		}
	}

	@Test
	public void newsChannelHasATabPerSubCategoryAndPagedLists() {
		NewsListActivity act = start(NewsListActivity.class, intent(NewsListActivity.class).putExtra("title", "新闻"));
		final View tabs = act.findViewById(R.id.tc);
		// The three sub-category tabs come from one load; the first tab's list then fills with 10
		// rows.
		until(() -> texts(tabs).size() == 3);
		assertEquals(Arrays.asList("本地", "国内", "社会"), texts(tabs));
		final View pager = act.findViewById(R.id.vp);
		until(() -> count(pager) == 10);
		PullToRefreshListView ptr = find(pager, PullToRefreshListView.class);
		final ListView list = find(ptr, ListView.class);
		assertEquals("本地新闻 1", ((NewsInfo) list.getItemAtPosition(0)).title);
		// A fresh executor, so the page-2 load waits for runNext and the forced layout happens
		// while it is in flight.
		holdLoads();
		pull(ptr, false);
		background.runNext();
		ReflectionHelpers.callInstanceMethod(list, "layoutChildren");	// a layout while page 2 loads
		// Page 1 gave 10 rows and page 2 adds 6, giving 16.
		until(() -> list.getCount() == 16);
		pull(ptr, false);
		assertEquals(string(R.string.w_no_next_page), ShadowToast.getTextOfLatestToast());
		// Pulling down reloads page 1, which replaces the list and brings it back to 10 rows.
		pull(ptr, true);
		until(() -> list.getCount() == 10);
		// Position 1 is the second row, so the second article is opened.
		list.performItemClick(null, 1, 1);
		Intent next = shadowOf(act).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("本地新闻 2", ((NewsInfo) next.getSerializableExtra("info")).title);
	}

	@Test
	public void backGardenTabsShowTheirGridsListsAndHostsAndOpenDetails() {
		NewsListActivity act = start(NewsListActivity.class, intent(NewsListActivity.class).putExtra("title", "后花园"));
		final View tabs = act.findViewById(R.id.tc);
		until(() -> texts(tabs).size() == 4);
		assertEquals(Arrays.asList("栏目介绍", "节目介绍", "活动", "主持人"), texts(tabs));

		final GridView channels = act.findViewById(R.id.cgv);
		until(() -> channels.getCount() == 6);
		// Position 2 is the third channel card.
		channels.performItemClick(null, 2, 2);
		assertDetail(act, "栏目介绍 3");

		tab(tabs, 1);
		final View shows = page(act, R.id.vp, 1);
		until(() -> find(shows, ListView.class).getChildCount() == 2);
		// Runs every load still queued at once, and the idle delivers their results before the
		// grid is read.
		background.runAll();
		shadowOf(Looper.getMainLooper()).idle();
		// The first row of the show list holds the TV group's grid; its first item is the first TV
		// show.
		Object show = find(find(shows, ListView.class).getChildAt(0), GridView.class).getAdapter().getItem(0);
		assertEquals("电视节目 1", ((JieMuInfo.JieMuInfoDetail) show).subject);
		until(() -> texts(shows).containsAll(Arrays.asList("电视节目", "电视节目 4", "广播节目", "广播节目 3")));
		GridView tv = find(find(shows, ListView.class).getChildAt(0), GridView.class);
		tv.performItemClick(null, 1, 1);
		assertDetail(act, "电视节目 2");

		tab(tabs, 2);
		until(() -> count(page(act, R.id.vp, 2)) == 10);
		find(page(act, R.id.vp, 2), ListView.class).performItemClick(null, 0, 0);
		assertDetail(act, "鹤城活动 1");

		tab(tabs, 3);
		final View hosts = page(act, R.id.vp, 3);
		final ViewPager hostPager = hosts.findViewById(R.id.vp);
		// The hosts pager has an adapter only after its load, so both conditions are checked.
		until(() -> hostPager.getAdapter() != null && hostPager.getAdapter().getCount() == 10);
		// Right, right, left moves from page 0 to 2 and back to 1.
		hosts.findViewById(R.id.iv_btn_right).performClick();
		hosts.findViewById(R.id.iv_btn_right).performClick();
		hosts.findViewById(R.id.iv_btn_left).performClick();
		assertEquals(1, hostPager.getCurrentItem());
		// The pager keeps several pages as children, so only the child that shows the second host
		// is tapped.
		for (int i = 0; i < hostPager.getChildCount(); i++) {
			if (texts(hostPager.getChildAt(i)).contains("主持人2")) {
				hostPager.getChildAt(i).performClick();
			}
		}
		Intent host = shadowOf(act).getNextStartedActivity();
		assertEquals(PhotoDetailActivity.class.getName(), host.getComponent().getClassName());
		assertEquals("主持人2", ((NewsInfo) host.getSerializableExtra("info")).title);

		// the same channel started on its own screen: the same tabs, the channel grid first
		BackGardenActivity garden = start(BackGardenActivity.class, intent(BackGardenActivity.class).putExtra("title", "后花园"));
		final View gardenTabs = garden.findViewById(R.id.tc);
		// This screen's pager has the id bgvp, so its pages' tags differ from NewsListActivity's.
		until(() -> texts(gardenTabs).size() == 4 && count(page(garden, R.id.bgvp, 0)) == 6);
		find(page(garden, R.id.bgvp, 0), GridView.class).performItemClick(null, 0, 0);
		assertDetail(garden, "栏目介绍 1");
	}

	@Test
	public void pagersOfChannel12AndBackGardenHaveATabPerFragment() {
		SubInfo s = new SubInfo();
		for (int i = 0; i < 5; i++) s.categoryList.add(new CategoryInfo());
		// Five categories give four pages in both adapters.
		assertEquals(4, new BackGardenAdapter(null, s).getCount());
		assertEquals(4, new NewsTabPageAdapter(null, s, 12).getCount());
	}

	@Test
	public void showGridShowsEachGroupsItemsAndItsEmptySlotsIgnoreTaps() {
		// One group holding one sub-group with a single child that has an empty image URL.
		SubShowGridView.ChildInfo c = new SubShowGridView.ChildInfo();
		c.title = "节目 1";
		c.imageUrl = "";
		ShowGridView.GroupInfo g = new ShowGridView.GroupInfo();
		g.title = "电视节目";
		g.childList.add(new SubShowGridView.SubGroupInfo());
		g.childList.get(0).childList.add(c);
		ShowGridView grid = new ShowGridView(RuntimeEnvironment.getApplication());
		grid.setDatas(new ArrayList<>(Arrays.asList(g)));
		assertTrue(texts(grid).containsAll(Arrays.asList("电视节目", "节目 1")));
		SubShowGridView sub = find(grid, SubShowGridView.class);
		// With a no-op listener set, tapping the show_item1 slot must not fail.
		sub.setOnItemClickListener((x, y) -> {});
		sub.findViewById(R.id.show_item1).performClick();
	}

	@Test
	public void servicesGridOpensTheTappedServicesPage() {
		ServiceListActivity act = start(ServiceListActivity.class, null);
		final View grid = act.findViewById(R.id.tgv);
		// Six services and two empty cells that fill the grid's last row.
		until(() -> texts(grid).size() == 8);
		assertEquals(Arrays.asList("便民电话", "公交查询", "天气预报", "违章查询", "医院挂号", "水电缴费", "", ""), texts(grid));
		// The first ChildItemView in the grid is the first service.
		find(grid, ChildItemView.class).performClick();
		Intent next = shadowOf(act).getNextStartedActivity();
		assertEquals(WebDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("http://admin.newsapp.example:8080/static/page/svc1.html", next.getStringExtra("url"));
	}

	@Test
	public void aChannelAndAnArticleReadBeforeComeBackFromTheCacheWithoutTheServer() {
		Intent channel = intent(NewsListActivity.class).putExtra("title", "玩转鹤城");
		NewsListActivity online = start(NewsListActivity.class, channel);
		// The online visit loads the channel and one article, so both can be read back later.
		until(() -> count(page(online, R.id.vp, 0)) == 10);
		find(page(online, R.id.vp, 0), ListView.class).performItemClick(null, 0, 0);
		Intent article = shadowOf(online).getNextStartedActivity();
		final NewsDetailActivity read = start(NewsDetailActivity.class, article);
		until(() -> DetailTest.html(read) != null);
		Intent garden = intent(NewsListActivity.class).putExtra("title", "后花园");
		final NewsListActivity gardenOnline = start(NewsListActivity.class, garden);
		until(() -> texts(gardenOnline.findViewById(R.id.tc)).size() == 4);
		try {
			// From here the JVM's HTTP proxy properties point at a local address, so loads no
			// longer go to the server; finally clears them so later tests are unaffected.
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", "9");
			final NewsListActivity offline = start(NewsListActivity.class, channel);
			until(() -> count(page(offline, R.id.vp, 0)) == 10);
			assertEquals("鹤城美食推荐 1", ((NewsInfo) find(page(offline, R.id.vp, 0), ListView.class).getItemAtPosition(0)).title);

			final NewsDetailActivity again = start(NewsDetailActivity.class, article);
			until(() -> DetailTest.html(again) != null);
			assertTrue(DetailTest.html(again).contains("<h2>鹤城美食推荐 1</h2>"));

			final NewsListActivity gardenOffline = start(NewsListActivity.class, garden);
			until(() -> texts(gardenOffline.findViewById(R.id.tc)).size() == 4);
			// Runs the garden's remaining queued loads, and the idle delivers their results.
			background.runAll();
			shadowOf(Looper.getMainLooper()).idle();	// the channel grid's load finds no server
		} finally {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
	}

	/**
	 * The first child of the tab view is the strip whose children are the tabs; the idle lets the
	 * pager switch pages.
	 */
	static void tab(View tabs, int i) {
		((ViewGroup) ((ViewGroup) tabs).getChildAt(0)).getChildAt(i).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static View page(FragmentActivity act, int pager, int i) {
		// FragmentPagerAdapter tags each page "android:switcher:" + pager id + ":" + position;
		// null while that page is not created.
		Fragment f = act.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager + ":" + i);
		return f == null ? null : f.getView();
	}

	static void assertDetail(FragmentActivity act, String title) {
		Intent next = shadowOf(act).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(title, ((NewsInfo) next.getSerializableExtra("info")).title);
	}

	/** Rows of the first list shown under the view, -1 while there is none. */
	static int count(View root) {
		// -1 when root is null or holds no AbsListView, so waits can tell "not built yet" from an
		// empty list.
		AbsListView list = root == null ? null : find(root, AbsListView.class);
		return list == null ? -1 : list.getCount();
	}

	static Intent intent(Class<?> type) {
		return new Intent(RuntimeEnvironment.getApplication(), type);
	}

	/** A finger drag down (or up) across the list, as the pull-to-refresh widget measures it. */
	static void pull(View v, boolean down) {
		// The list is first moved to the end it is pulled from: the top for down, the last row for
		// up.
		ListView list = find(v, ListView.class);
		if (list != null) {
			// scrolled to the end it pulls from, as a user would first
			list.setSelection(down ? 0 : list.getCount() - 1);
			shadowOf(Looper.getMainLooper()).idle();
		}
		long t = SystemClock.uptimeMillis();
		// Drags at x 50 from y 10 to 400 for down or from 400 to 10 for up, in one down, two moves
		// and one up, 50 ms apart.
		float from = down ? 10 : 400, to = down ? 400 : 10;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, from, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, (from + to) / 2, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 50, to, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 50, to, 0));
	}

	@SuppressWarnings("unchecked")
	static <T extends View> T find(View root, Class<T> type) {
		if (type.isInstance(root)) {
			return (T) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
