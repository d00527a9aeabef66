/*
 * Drives the app's media screens under Robolectric: the live, video and photo home tiles, the
 * radio, TV and video players, and the parsers of paged media lists. Each test starts an activity
 * from an intent, waits for its loads, and then checks the next started intent, the shown texts or
 * the state of Robolectric's fake MediaPlayer. Players can be found only because watchPlayers
 * registers a create listener before each test; that listener fills players, which waitForPlaying
 * then scans. A stream plays only after knownStream has given the shadow player its media info,
 * and players that draw on a SurfaceView start only after surfaceReady fires the holder's
 * callbacks, so both calls come before waitForPlaying.
 */
package com.belvenix.mobile.zshcclient;

import static com.belvenix.mobile.zshcclient.AccountTest.find;
import static com.belvenix.mobile.zshcclient.NewsTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v4.view.ViewPager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvenix.mobile.zshcclient.activity.LiveListActivity;
import com.belvenix.mobile.zshcclient.activity.MainActivity;
import com.belvenix.mobile.zshcclient.activity.PhotoDetailActivity;
import com.belvenix.mobile.zshcclient.activity.PhotoListActivity;
import com.belvenix.mobile.zshcclient.activity.ShowActivity;
import com.belvenix.mobile.zshcclient.activity.VideoDetailActivity;
import com.belvenix.mobile.zshcclient.activity.VideoListActivity;
import com.belvenix.mobile.zshcclient.activity.VideoSubListActivity;
import com.belvenix.mobile.zshcclient.activity.WebDetailActivity;
import com.belvenix.mobile.zshcclient.adapter.PhotoListAdapter;
import com.belvenix.mobile.zshcclient.model.info.PhotoInfo;
import com.belvenix.mobile.zshcclient.model.info.PhotoListInfo;
import com.belvenix.mobile.zshcclient.model.info.VideoInfo;
import com.belvenix.mobile.zshcclient.model.info.VideoSubListInfo;
import com.belvenix.mobile.zshcclient.player.RadioPlayActivity;
import com.belvenix.mobile.zshcclient.player.TVPlayActivity;
import com.belvenix.mobile.zshcclient.player.VideoSimpleActivity;
import com.belvenix.mobile.zshcclient.utils.MD5Util;
import com.belvenix.mobile.zshcclient.utils.SDcardUtil;
import com.belvenix.mobile.zshcclient.widget.MutableLayout;
import com.belvenix.mobile.zshcclient.widget.pulltorefresh.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MediaTest extends AppTestBase {

	/**
	 * Base of every expected URL; the asserts compare whole strings, so the served paths must
	 * match it exactly.
	 */
	private static final String SITE = "http://admin.newsapp.example:8080";

	/**
	 * Every MediaPlayer created in the current test, in creation order, filled by the create
	 * listener; JUnit builds a new instance per test method, so the list starts empty each time.
	 */
	private final List<MediaPlayer> players = new ArrayList<MediaPlayer>();

	@Before
	public void watchPlayers() {
		// Must run before any activity is started, or players built by the activities are never
		// recorded and waitForPlaying never succeeds.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
	}

	@Test
	public void liveTileListsGroupsAndPlaysRadioAndTv() {
		// Home tile 1 must start LiveListActivity, which tapHomeTile asserts before this screen is
		// started from its intent.
		final LiveListActivity live = start(LiveListActivity.class, tapHomeTile(1, LiveListActivity.class));
		final View grid = live.findViewById(R.id.tgv);
		// Waits on the radio entry, then checks the group headings and a TV channel that arrive
		// with the same load.
		waitFor(() -> texts(grid).contains("鹤城交通广播"));
		assertTrue(texts(grid).containsAll(Arrays.asList("电视直播", "鹤城新闻综合频道", "广播直播")));

		tap(grid, "鹤城交通广播");
		Intent radioIntent = nextStarted(live);
		assertEquals(RadioPlayActivity.class.getName(), radioIntent.getComponent().getClassName());
		String radioUrl = SITE + "/static/radio/6101.mp3";
		assertEquals(radioUrl, radioIntent.getStringExtra("playUrl"));
		// Given before the activity starts, because the shadow player knows nothing of this URL
		// otherwise and cannot load it.
		knownStream(radioUrl);
		RadioPlayActivity radio = start(RadioPlayActivity.class, radioIntent);
		assertTrue(texts(radio.getWindow().getDecorView()).contains("鹤城交通广播"));
		// The radio needs no surface, so playback can be awaited right after start.
		ShadowMediaPlayer radioPlayer = waitForPlaying(radioUrl);
		View playButton = radio.findViewById(R.id.ib);
		// The same button toggles: the first click pauses, the second resumes.
		playButton.performClick();
		assertEquals(State.PAUSED, radioPlayer.getState());
		playButton.performClick();
		assertEquals(State.STARTED, radioPlayer.getState());

		final View wall = radio.findViewById(R.id.iw);
		waitFor(() -> texts(wall).contains("广播推荐 1"));
		// The first ImageView in the recommendation wall opens its page in WebDetailActivity.
		find(wall, ImageView.class).performClick();
		Intent slide = nextStarted(radio);
		assertEquals(WebDetailActivity.class.getName(), slide.getComponent().getClassName());
		assertEquals(SITE + "/static/page/3101.html", slide.getStringExtra("url"));

		tap(grid, "鹤城新闻综合频道");
		Intent tvIntent = nextStarted(live);
		assertEquals(TVPlayActivity.class.getName(), tvIntent.getComponent().getClassName());
		String tvUrl = SITE + "/static/live/6001.m3u8";
		knownStream(tvUrl);
		TVPlayActivity tv = start(TVPlayActivity.class, tvIntent);
		// The TV player only starts once its surface exists.
		surfaceReady((SurfaceView) tv.findViewById(R.id.sv));
		ShadowMediaPlayer tvPlayer = waitForPlaying(tvUrl);
		// A tap on the layout pauses and shows the iv overlay; a second tap resumes and hides it
		// again.
		tv.findViewById(R.id.rl).performClick();
		assertEquals(State.PAUSED, tvPlayer.getState());
		assertEquals(View.VISIBLE, tv.findViewById(R.id.iv).getVisibility());
		tv.findViewById(R.id.rl).performClick();
		assertEquals(State.STARTED, tvPlayer.getState());
		assertEquals(View.GONE, tv.findViewById(R.id.iv).getVisibility());
	}

	@Test
	public void videoTileLeadsThroughColumnsAndPagesToThePlayer() {
		VideoListActivity columns = start(VideoListActivity.class, tapHomeTile(2, VideoListActivity.class));
		final View grid = columns.findViewById(R.id.ntgv);
		waitFor(() -> texts(grid).contains("专题片"));
		tap(grid, "鹤城新闻联播");
		Intent subIntent = nextStarted(columns);
		assertEquals(VideoSubListActivity.class.getName(), subIntent.getComponent().getClassName());

		VideoSubListActivity sub = start(VideoSubListActivity.class, subIntent);
		PullToRefreshListView ptr = (PullToRefreshListView) sub.findViewById(R.id.ptrlv);
		final ListView list = find(ptr, ListView.class);
		// More than one child means the first page's rows are laid out.
		waitFor(() -> list.getChildCount() > 1);
		assertEquals(10, list.getAdapter().getCount());
		assertTrue(texts(list).contains("鹤城新闻联播 1"));
		// Fresh paused executor, so the page-2 load below waits until runNext runs its background
		// step; its result is then still unposted while the list is laid out.
		NewsTest.holdLoads();
		ptr.startRefresh(false);
		NewsTest.background.runNext();
		ReflectionHelpers.callInstanceMethod(list, "layoutChildren");	// a layout while page 2 loads
		tasksInTurnOnTheMainLooper();
		// Page 1 gave 10 rows and page 2 adds 2, giving 12.
		waitFor(() -> list.getAdapter().getCount() == 12);
		ptr.startRefresh(false);
		// A third pull finds no next page and only shows the toast.
		waitForToast(string(R.string.w_no_next_page));

		// The play icon of row 1 starts the player at once with the second video's URL, without
		// the detail screen.
		list.getChildAt(1).findViewById(R.id.iv_play).performClick();
		Intent rowPlay = nextStarted(sub);
		assertEquals(VideoSimpleActivity.class.getName(), rowPlay.getComponent().getClassName());
		assertEquals(SITE + "/static/video/hls2002.mp4", rowPlay.getStringExtra("playUrl"));

		list.performItemClick(list.getChildAt(0), 0, 0);
		final VideoDetailActivity detail = start(VideoDetailActivity.class, nextStarted(sub));
		assertEquals("鹤城新闻联播 1", text(detail, R.id.tv_title));
		assertEquals("2024-05-31 19:00:00", text(detail, R.id.tv_time));
		assertTrue(text(detail, R.id.tv_content).contains("这是《鹤城新闻联播 1》的正文内容"));
		final ImageView thumb = (ImageView) detail.findViewById(R.id.iv_thumb);
		// The thumbnail is loaded asynchronously, so it is awaited.
		waitFor(() -> thumb.getDrawable() != null);

		detail.findViewById(R.id.btn_play).performClick();
		Intent play = nextStarted(detail);
		String url = SITE + "/static/video/hls2001.mp4";
		assertEquals(url, play.getStringExtra("playUrl"));
		assertEquals("鹤城新闻联播 1", play.getStringExtra("title"));
		knownStream(url);
		VideoSimpleActivity player = start(VideoSimpleActivity.class, play);
		surfaceReady((SurfaceView) player.findViewById(R.id.sv));
		// The title extra is checked above; here only playback of the same URL is awaited.
		waitForPlaying(url);

		final View toolbar = detail.findViewById(R.id.tv);
		// The share tag opens a panel with an SMS option; the comment tag loads the comments into
		// the same toolbar.
		toolbar.findViewWithTag("share").performClick();
		waitFor(() -> toolbar.findViewById(R.id.ll_sms) != null);
		toolbar.findViewWithTag("comment").performClick();
		waitFor(() -> texts(toolbar).contains("网友2"));
	}

	@Test
	public void photoTileListsAlbumsAndTheDetailSavesTheShownImage() {
		PhotoListActivity albums = start(PhotoListActivity.class, tapHomeTile(3, PhotoListActivity.class));
		PullToRefreshListView ptr = (PullToRefreshListView) albums.findViewById(R.id.ptrlv);
		final ListView list = find(ptr, ListView.class);
		waitFor(() -> list.getChildCount() > 0);
		final View row = list.getChildAt(0);
		assertEquals("鹤城风光 1", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
		// The count text is the album's image count followed by the photo_number string.
		assertEquals("4" + string(R.string.photo_number), ((TextView) row.findViewById(R.id.tv_count)).getText().toString());
		// All three thumbnails must be filled before the row is used further.
		waitFor(() -> ((ImageView) row.findViewById(R.id.iv_thumb_1)).getDrawable() != null
				&& ((ImageView) row.findViewById(R.id.iv_thumb_2)).getDrawable() != null
				&& ((ImageView) row.findViewById(R.id.iv_thumb_3)).getDrawable() != null);
		assertEquals(10, list.getAdapter().getCount());
		ptr.startRefresh(false);
		// Loading more adds two albums, so the last one, the twelfth, sits at index 11.
		waitFor(() -> list.getAdapter().getCount() == 12);
		assertEquals("鹤城风光 12", ((PhotoInfo) list.getAdapter().getItem(11)).title);

		list.performItemClick(row, 0, 0);
		final PhotoDetailActivity detail = start(PhotoDetailActivity.class, nextStarted(albums));
		assertEquals("鹤城风光 1", text(detail, R.id.tv_title));
		// The counter is the 1-based page over the album's image count, so page index 1 shows
		// (2/4).
		assertEquals("(1/4)", text(detail, R.id.tv_count));
		((ViewPager) detail.findViewById(R.id.vp)).setCurrentItem(1);
		assertEquals("(2/4)", text(detail, R.id.tv_count));

		// The image at page index 1, the one shown after the swipe.
		String shown = SITE + "/static/thumb/a4001_2.png";
		// The saved file's name is the MD5 of the image URL plus ".png"; it is deleted first so a
		// nonzero length proves this save wrote it.
		File saved = new File(SDcardUtil.IMAGE_SAVE_PATH, MD5Util.getMD5Encoding(shown) + ".png");
		saved.delete();
		detail.findViewById(R.id.ib_save).performClick();
		// The saving toast shows at once on click; save_ok only appears once the save has
		// finished.
		assertEquals(string(R.string.saving), ShadowToast.getTextOfLatestToast());
		waitForToast(string(R.string.save_ok));
		assertTrue(saved.length() > 0);

		detail.findViewById(R.id.ib_comment).performClick();
		final View panel = detail.findViewById(R.id.fl);
		waitFor(() -> texts(panel).contains("网友2"));
		detail.findViewById(R.id.ib_share).performClick();
		waitFor(() -> panel.findViewById(R.id.ll_qq) != null);
		panel.findViewById(R.id.ll_qq).performClick();
	}

	@Test
	public void anAlbumRowHidesTheThumbnailsItHasNoImageFor() {
		PhotoListInfo albums = new PhotoListInfo();
		albums.photoList.add(new PhotoInfo("空相册", new ArrayList<String>()));
		// An album with no image URLs: the adapter hides the first thumbnail with INVISIBLE rather
		// than GONE.
		View row = new PhotoListAdapter(RuntimeEnvironment.getApplication(), albums).getView(0, null, null);
		assertEquals(View.INVISIBLE, row.findViewById(R.id.iv_thumb_1).getVisibility());
	}

	@Test
	public void videoPlayerGoesOnAfterAnErrorAndTellsABadAddress() {
		String url = SITE + "/static/video/2101.mp4", bad = SITE + "/static/video/404.mp4";
		knownStream(url);
		VideoSimpleActivity player = start(VideoSimpleActivity.class, intent(VideoSimpleActivity.class, "playUrl", url));
		surfaceReady((SurfaceView) player.findViewById(R.id.sv));
		ShadowMediaPlayer shadow = waitForPlaying(url);
		// The shadow player then handles calls that its state does not allow in its EMULATE mode
		// instead of its default.
		shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		// A player error with what 1 and extra 2; the refresh button must bring playback of the
		// same URL back.
		shadow.invokeErrorListener(1, 2);
		player.findViewById(R.id.btn_refresh).performClick();
		waitForPlaying(url);
		// Registering an IOException for the bad URL makes setting it as the data source fail,
		// which the player reports with the error_path toast.
		ShadowMediaPlayer.addException(DataSource.toDataSource(bad), new IOException());
		player = start(VideoSimpleActivity.class, intent(VideoSimpleActivity.class, "playUrl", bad));
		surfaceReady((SurfaceView) player.findViewById(R.id.sv));
		assertEquals(string(R.string.error_path), ShadowToast.getTextOfLatestToast());
		player.findViewById(R.id.btn_refresh).performClick();
		// After refresh on a bad address the progress bar of pv stays hidden.
		assertEquals(View.GONE, player.findViewById(R.id.pv).findViewById(R.id.pb).getVisibility());
	}

	@Test
	public void anAlbumWithNoImageSaysSoOnSave() {
		PhotoInfo empty = new PhotoInfo("空相册", new ArrayList<String>());
		PhotoDetailActivity detail = start(PhotoDetailActivity.class, intent(PhotoDetailActivity.class, "info", empty));
		// With no images the counter reads (0/0), and saving shows a toast in place of writing a
		// file.
		assertEquals("(0/0)", text(detail, R.id.tv_count));
		detail.findViewById(R.id.ib_save).performClick();
		assertEquals("当前无图片", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aDirectAddressPlaysWithoutAskingThePlayerHost() {
		String url = SITE + "/static/video/2101.mp4";
		// The last argument is the playable URL; with it set, tapping the thumbnail starts the
		// player directly.
		VideoInfo info = new VideoInfo("纪录片 1", "2024-05-27 19:00:00", "<p>纪录片</p>", "", "", url);
		VideoDetailActivity detail = start(VideoDetailActivity.class, intent(VideoDetailActivity.class, "info", info));
		detail.findViewById(R.id.iv_thumb).performClick();
		Intent play = shadowOf(detail).getNextStartedActivity();
		assertEquals(VideoSimpleActivity.class.getName(), play.getComponent().getClassName());
		assertEquals(url, play.getStringExtra("playUrl"));
	}

	@Test
	public void playersCloseWhenTheStreamFails() {
		String radioUrl = SITE + "/static/radio/6102.mp3";
		knownStream(radioUrl);
		RadioPlayActivity radio = start(RadioPlayActivity.class, intent(RadioPlayActivity.class, "playUrl", radioUrl));
		// The error listener shows what and extra in a toast and finishes the radio screen.
		waitForPlaying(radioUrl).invokeErrorListener(1, 2);
		assertEquals("what is : 1 , extra is : 2", ShadowToast.getTextOfLatestToast());
		assertTrue(radio.isFinishing());

		String badUrl = SITE + "/static/live/404.m3u8";
		ShadowMediaPlayer.addException(DataSource.toDataSource(badUrl), new IOException("no such stream"));
		// The radio fails on the bad source as soon as it starts; the TV screen only fails once
		// its surface exists and the data source is set.
		assertTrue(start(RadioPlayActivity.class, intent(RadioPlayActivity.class, "playUrl", badUrl)).isFinishing());
		TVPlayActivity tv = start(TVPlayActivity.class, intent(TVPlayActivity.class, "playUrl", badUrl));
		surfaceReady((SurfaceView) tv.findViewById(R.id.sv));
		assertEquals(string(R.string.error_path), ShadowToast.getTextOfLatestToast());
		assertTrue(tv.isFinishing());
	}

	@Test
	public void pagedMediaListsReplaceOnPageOneAndAppendAfter() throws Exception {
		VideoSubListInfo videos = new VideoSubListInfo();
		// Page 1 of num 2 leaves a next page.
		videos.objectFromJson_detail(new JSONObject(videoPage(1, 1)));
		assertTrue(videos.pInfo.hasNextPage());
		// Page 2 is appended; its tid of 2 gives the playUrl v2, and as the last page it leaves no
		// next page.
		videos.objectFromJson_detail(new JSONObject(videoPage(2, 2)));
		assertEquals(2, videos.videoList.size());
		assertEquals("v2", videos.videoList.get(1).playUrl);
		assertFalse(videos.pInfo.hasNextPage());
		// A status other than ok leaves the list as it was, still 2 items.
		videos.objectFromJson_detail(new JSONObject("{\"status\":\"no\",\"message\":\"无\"}"));
		assertEquals(2, videos.videoList.size());
		// After setLoadFirstPage the next page 1 replaces the list instead of appending, leaving 1
		// item.
		videos.pInfo.setLoadFirstPage();
		videos.objectFromJson_detail(new JSONObject(videoPage(1, 3)));
		assertEquals(1, videos.videoList.size());

		PhotoListInfo photos = new PhotoListInfo();
		// Each album page holds one album with imgcount 3 and three links; two pages give two
		// albums, the second with hosts u1 to u3.
		photos.objectFromJson(new JSONObject(albumPage(1)));
		photos.objectFromJson(new JSONObject(albumPage(2)));
		assertEquals(2, photos.photoList.size());
		PhotoInfo album = photos.photoList.get(1);
		assertEquals(3, album.iInfo.count);
		assertEquals("u2", album.iInfo.hostList.get(1).url);
		assertEquals(3, album.iInfo.imageList.size());
		assertFalse(photos.pInfo.hasNextPage());
	}

	/**
	 * One-video page in the server's JSON form; tid also names the video as v followed by tid, and
	 * num 2 with page 2 makes it the last page.
	 */
	private static String videoPage(int page, int tid) {
		return "{\"status\":\"ok\",\"data\":[{\"fid\":101,\"tid\":" + tid + ",\"subject\":\"s\",\"dateline\":\"d\","
				+ "\"thumb\":\"t\",\"video\":\"v" + tid + "\",\"content\":\"c\"}],\"info\":{\"num\":2,\"page\":" + page + "}}";
	}

	/**
	 * One-album page; the page number is reused as the album's tid.
	 */
	private static String albumPage(int page) {
		return "{\"status\":\"ok\",\"data\":[{\"fid\":13,\"tid\":" + page + ",\"subject\":\"a\",\"dateline\":\"d\","
				+ "\"staticfile\":\"f\",\"img\":{\"imgcount\":3,\"links\":[{\"url\":\"u1\",\"alt\":\"\"},"
				+ "{\"url\":\"u2\",\"alt\":\"\"},{\"url\":\"u3\",\"alt\":\"\"}]}}],\"info\":{\"num\":2,\"page\":" + page + "}}";
	}

	private static Intent intent(Class<? extends Activity> type, String key, Serializable extra) {
		return new Intent(RuntimeEnvironment.getApplication(), type).putExtra(key, extra);
	}

	/** The home screen as a new user reaches it; taps tile n and checks what it starts. */
	private static Intent tapHomeTile(int tile, Class<? extends Activity> expected) {
		// ShowActivity, started with no intent, launches MainActivity, whose intent starts the
		// home screen.
		final MainActivity home = start(MainActivity.class, nextStarted(start(ShowActivity.class, null)));
		final MutableLayout tiles = (MutableLayout) home.findViewById(R.id.ml);
		// The tiles are built asynchronously; all 12 must exist before one is tapped.
		waitFor(() -> tiles.getChildCount() == 12);
		tiles.getChildAt(tile).performClick();
		Intent next = nextStarted(home);
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return next;
	}

	/** The host's part: Robolectric's player learns the stream exists. */
	private static void knownStream(String url) {
		// The media info gives a duration of 600000 ms and a preparation delay of 0, so the shadow
		// player prepares at once.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(600000, 0));
	}

	/** The host's part: the window system creates the surface. */
	private static void surfaceReady(SurfaceView view) {
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
		// A copy of the callback list, so a callback that adds or removes callbacks in
		// surfaceCreated does not disturb the loop.
		for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(holder.getCallbacks())) {
			callback.surfaceCreated(holder);
		}
	}

	/**
	 * Polls every recorded player for one whose data source is this URL and whose state is
	 * STARTED; if several match, the last one created wins.
	 */
	private ShadowMediaPlayer waitForPlaying(final String url) {
		final ShadowMediaPlayer[] found = new ShadowMediaPlayer[1];
		waitFor(() -> {
			for (MediaPlayer player : players) {
				ShadowMediaPlayer shadow = shadowOf(player);
				if (DataSource.toDataSource(url).equals(shadow.getDataSource()) && shadow.getState() == State.STARTED) {
					found[0] = shadow;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Taps the clickable view that shows the text. */
	private static void tap(View root, String text) {
		// find with a String argument is the statically imported overload taking text, not
		// NewsTest's view-type search.
		View view = find(root, text);
		assertNotNull(text, view);
		// Climbs from the text view to its nearest ancestor with a click listener, since the text
		// itself is often not clickable.
		while (!view.hasOnClickListeners()) {
			view = (View) view.getParent();
		}
		view.performClick();
	}
}
