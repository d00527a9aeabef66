/*
 * Drives the settings screen and the screens it reaches through Robolectric: the rows of
 * SettingActivity's list, the update offer and its download, the about and feedback screens, and
 * the boot receiver that starts the push service. Screens load their data in the background, so
 * each test starts an activity through the base class helpers and then polls with waitFor before
 * it asserts. Before each test, freshPushManager clears PushManager's static instance by
 * reflection and builds it again on this test's application, so push state from an earlier test is
 * not carried over. Rows are addressed by their position in the list, so the tests depend on the
 * row order of SettingActivity.
 */
package com.belvenix.mobile.zshcclient;

import static com.belvenix.mobile.zshcclient.AccountTest.clickRow;
import static com.belvenix.mobile.zshcclient.AccountTest.find;
import static com.belvenix.mobile.zshcclient.AccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.belvenix.mobile.zshcclient.activity.AboutActivity;
import com.belvenix.mobile.zshcclient.activity.FeedbackActivity;
import com.belvenix.mobile.zshcclient.activity.MainActivity;
import com.belvenix.mobile.zshcclient.activity.NewsDetailActivity;
import com.belvenix.mobile.zshcclient.activity.SettingActivity;
import com.belvenix.mobile.zshcclient.model.info.NewsInfo;
import com.belvenix.mobile.zshcclient.model.info.VersionInfo;
import com.belvenix.mobile.zshcclient.push.PushManager;
import com.belvenix.mobile.zshcclient.push.PushService;
import com.belvenix.mobile.zshcclient.push.RootCompleteReceiver;
import com.belvenix.mobile.zshcclient.sdk.Constants;
import com.belvenix.mobile.zshcclient.update.UpdateManager;
import com.belvenix.mobile.zshcclient.utils.SDcardUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/** Settings, the update check, about, feedback and the push notice. */
public class SettingTest extends AppTestBase {

	/**
	 * The application of the running test; JUnit makes a new test instance per test, so this is
	 * read again each time.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/** PushManager keeps the first context it is given: bind it to this test's application. */
	@Before
	public void freshPushManager() throws Exception {
		// With the static field set to null, the getInstance call below has no stored manager and
		// must create one from app.
		Field f = PushManager.class.getDeclaredField("mPushManager");
		f.setAccessible(true);
		f.set(null, null);
		PushManager.getInstance(app);
	}

	/**
	 * Tests click this list by index: 0 feedback, 1 cache cleaning, 2 push switch, 3 store page, 4
	 * share, 6 update check, 7 about.
	 */
	private static ListView rows(SettingActivity s) {
		return (ListView) s.findViewById(R.id.lv);
	}

	/** A shown dialog whose texts hold this text, or null. */
	/** The latest shown dialog with this text. */
	private static Dialog dialogWith(String text) {
		// Each match overwrites found, so when several shown dialogs hold the text, the one
		// ShadowDialog lists last is returned. Any text under the dialog's decor view counts as a
		// match if it contains the given text.
		Dialog found = null;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			for (String t : texts(d.getWindow().getDecorView())) {
				if (t.contains(text)) {
					found = d;
				}
			}
		}
		return found;
	}

	/** Asks for an update from the settings and confirms the server's offer. */
	private static void confirmOffer(SettingActivity s) {
		clickRow(rows(s), 6);
		// The wait checks both that the offer dialog exists and that it is still showing, so the
		// confirm click never goes to a dialog that was already dismissed.
		waitFor(() -> dialogWith("新增直播频道") != null && dialogWith("新增直播频道").isShowing());
		find(dialogWith("新增直播频道").getWindow().getDecorView(), string(R.string.w_confirm)).performClick();
	}

	/** Waits until every AsyncTask started so far has finished and posted its result. */
	private static void drainTasks() {
		// A one-element array lets the anonymous task set a flag, which a captured local could not
		// do.
		final boolean[] done = new boolean[1];
		// An empty task is queued behind the ones already started. AsyncTask's default executor
		// runs tasks one at a time, so once this task's onPostExecute has run, the earlier tasks
		// have run too.
		new AsyncTask<Void, Void, Void>() {
			protected Void doInBackground(Void... v) {
				return null;
			}

			protected void onPostExecute(Void v) {
				done[0] = true;
			}
		}.execute();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return done[0];
			}
		});
	}

	@Test
	public void settingsTileOpensRowsThatEachDoWhatTheySay() throws Exception {
		MainActivity main = AccountTest.home().get();
		final ViewGroup tiles = (ViewGroup) main.findViewById(R.id.ml);
		// The tile layout fills in only after the home data arrives. The wait for all 12 children
		// ensures index 11 exists before it is clicked.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return tiles.getChildCount() == 12;
			}
		});
		tiles.getChildAt(11).performClick(); // the last tile, 设置
		Intent next = nextStarted(main);
		assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());
		SettingActivity s = start(SettingActivity.class, next);
		ListView lv = rows(s);
		// The version row shows the version_name_v label followed by the installed version name,
		// which is asserted to be 1.0 here.
		assertTrue(texts(lv).contains(string(R.string.version_name_v) + "1.0"));

		clickRow(lv, 0);
		assertEquals(FeedbackActivity.class.getName(), nextStarted(s).getComponent().getClassName());

		// One file is created in the app's cache data directory and one in the activity's cache
		// dir, so row 1 can be seen to remove both. The toasts are awaited first because the
		// cleaning finishes only after clean_ok is shown.
		File cached = new File(SDcardUtil.CACHE_DATA, "t7.cache");
		cached.getParentFile().mkdirs();
		assertTrue(cached.createNewFile());
		assertTrue(new File(s.getCacheDir(), "t7.tmp").createNewFile());
		clickRow(lv, 1);
		waitForToast(string(R.string.cleaning));
		waitForToast(string(R.string.clean_ok));
		assertFalse(cached.exists());
		assertEquals(0, s.getCacheDir().listFiles().length);

		// Push starts switched on because of freshPushManager. Each click on row 2 flips
		// judgeNeedPush, swaps the row's icon between push_on and push_off, and stops or starts
		// PushService to match.
		PushManager push = PushManager.getInstance(app);
		ImageView icon = (ImageView) lv.getChildAt(2).findViewById(R.id.iv_push);
		assertTrue(push.judgeNeedPush());
		assertEquals(R.drawable.push_on, shadowOf(icon.getDrawable()).getCreatedFromResId());
		clickRow(lv, 2);
		assertFalse(push.judgeNeedPush());
		assertEquals(R.drawable.push_off, shadowOf(icon.getDrawable()).getCreatedFromResId());
		assertEquals(PushService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		clickRow(lv, 2);
		assertTrue(push.judgeNeedPush());
		assertEquals(R.drawable.push_on, shadowOf(icon.getDrawable()).getCreatedFromResId());
		assertEquals(PushService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		clickRow(lv, 3);
		Intent market = nextStarted(s);
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=" + s.getPackageName(), market.getDataString());
		clickRow(lv, 4);
		Intent send = nextStarted(s);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("download"));
		// With checkActivities on, Robolectric throws for an intent that no installed activity
		// resolves. This second click on row 3 passes only if the settings screen copes with
		// having no store app.
		shadowOf(app).checkActivities(true);	// no store app
		clickRow(lv, 3);
	}

	@Test
	public void checkUpdateOffersTheServersVersionAndRejectsAPackageNotSignedLikeTheApp() {
		SettingActivity s = start(SettingActivity.class, null);
		// The first offer is cancelled with the progress dialog's negative button, which must
		// close it. The second offer then runs to the end.
		confirmOffer(s);
		waitForToast(string(R.string.getting_new_version));
		ProgressDialog cancelled = (ProgressDialog) ShadowDialog.getLatestDialog();
		cancelled.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertFalse(cancelled.isShowing());

		confirmOffer(s);
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		waitForToast(string(R.string.download_failed));
		// The whole package arrives, with progress at 64 * 1024 of 64 * 1024, yet download_failed
		// is toasted and no apk remains at DOWN_APP plus SDCARD_DIR_NAME.
		assertEquals(64 * 1024, progress.getMax());
		assertEquals(64 * 1024, progress.getProgress());
		assertFalse(progress.isShowing());
		assertFalse(new File(SDcardUtil.DOWN_APP + Constants.SDCARD_DIR_NAME + ".apk").exists());
	}

	@Test
	public void aDownloadTheServerDoesNotHaveFails() throws Exception {
		SettingActivity s = start(SettingActivity.class, null);
		clickRow(rows(s), 6);
		waitFor(() -> dialogWith("新增直播频道") != null);
		// vInfo can be reached only after the offer dialog is shown, because the offer is what
		// fills it in. Adding a suffix to downUrl makes the confirmed download ask for a path the
		// server does not have.
		Field f = UpdateManager.class.getDeclaredField("vInfo");
		f.setAccessible(true);
		((VersionInfo) f.get(UpdateManager.getInstance(s, "wxhc"))).downUrl += ".gone";
		find(dialogWith("新增直播频道").getWindow().getDecorView(), string(R.string.w_confirm)).performClick();
		waitForToast(string(R.string.download_failed));
	}

	@Test
	public void sameVersionIsToldOnlyWhenAsked() {
		// The installed versionName is set to 1.1 before any check runs. The home screen's own
		// check must then stay silent: after drainTasks, neither the newest_version_ toast nor an
		// update dialog may have appeared.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.1";
		AccountTest.home();
		drainTasks();
		assertFalse(ShadowToast.showedToast(string(R.string.newest_version_)));
		assertNull(dialogWith(string(R.string.w_new_version)));

		// Only an explicit check from row 6 reports that the installed version is the newest.
		clickRow(rows(start(SettingActivity.class, null)), 6);
		waitForToast(string(R.string.newest_version_));
		assertNull(dialogWith(string(R.string.w_new_version)));
	}

	@Test
	public void aboutRowShowsTheServersPageAndTheAppName() {
		SettingActivity s = start(SettingActivity.class, null);
		clickRow(rows(s), 7);
		final AboutActivity about = start(AboutActivity.class, nextStarted(s));
		// AboutActivity fills its WebView through loadDataWithBaseURL once the page arrives, so
		// the test polls for that call before checking the page text and the app name in the view
		// with id ptv.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf((WebView) about.findViewById(R.id.wv)).getLastLoadDataWithBaseURL() != null;
			}
		});
		assertTrue(shadowOf((WebView) about.findViewById(R.id.wv)).getLastLoadDataWithBaseURL().data.contains("客服电话"));
		assertTrue(texts(about.findViewById(R.id.ptv)).contains(string(R.string.app_name)));
	}

	@Test
	public void feedbackChecksItsFieldsSendsAndClearsThem() {
		SettingActivity s = start(SettingActivity.class, null);
		clickRow(rows(s), 0);
		FeedbackActivity f = start(FeedbackActivity.class, nextStarted(s));
		// Send is pressed after each step: first with everything empty, then after content, then
		// after the name. Each press must toast the check for the next empty field. With all three
		// fields filled, the thank-you toast appears and content and phone are emptied.
		f.findViewById(R.id.btn_send).performClick();
		waitForToast(string(R.string.content_not_null));
		type(f, R.id.edt_content, "首页加载有点慢");
		f.findViewById(R.id.btn_send).performClick();
		waitForToast(string(R.string.constacts_name_not_null));
		type(f, R.id.edt_name, "张三");
		f.findViewById(R.id.btn_send).performClick();
		waitForToast(string(R.string.contacts_phone_not_null));
		type(f, R.id.edt_phone, "13900000000");
		f.findViewById(R.id.btn_send).performClick();
		waitForToast("感谢您的反馈，我们会尽快处理");
		assertEquals("", ((EditText) f.findViewById(R.id.edt_content)).getText().toString());
		assertEquals("", ((EditText) f.findViewById(R.id.edt_phone)).getText().toString());
	}

	private String pushTime() {
		// The stored time lives under pushTime in the preferences named app_name_ plus _push. The
		// default 0 means nothing is stored yet.
		return app.getSharedPreferences(string(R.string.app_name_) + "_push", 0).getString("pushTime", "0");
	}

	@Test
	public void bootStartsPushWhoseNoticeOpensTheArticleAndStoresItsTime() {
		final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// With push off, the boot broadcast must start no service. With push on, it starts
		// PushService.
		PushManager.getInstance(app).setNeedPush(false);
		new RootCompleteReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertNull(shadowOf(app).getNextStartedService());

		PushManager.getInstance(app).setNeedPush(true);
		new RootCompleteReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(PushService.class.getName(), service.getComponent().getClassName());
		// Robolectric does not run a started service by itself, so the service is created by hand
		// from its intent. The notification and the stored time appear later, so the test waits
		// for both.
		Robolectric.buildService(PushService.class, service).create();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(nm).getNotification(Constants.PUSH_NOTIFICATION_ID) != null
						&& !"0".equals(pushTime());
			}
		});
		Notification notice = shadowOf(nm).getNotification(Constants.PUSH_NOTIFICATION_ID);

		// The notification's RemoteViews are inflated into a throwaway FrameLayout so that the
		// view with id self can be clicked. The activity this opens carries the article as info:
		// its title is the ticker text and its publishTime is the stored time.
		View shown = notice.contentView.apply(app, new FrameLayout(app));
		shown.findViewById(R.id.self).performClick();
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), open.getComponent().getClassName());
		NewsInfo info = (NewsInfo) open.getSerializableExtra("info");
		assertEquals(info.title, notice.tickerText.toString());
		assertTrue(info.tid > 0);
		assertEquals(info.publishTime, pushTime());
	}
}
