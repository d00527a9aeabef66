/*
 * Exercises the contribution and classified-post flows against the server that NewWAPI and the
 * upload calls reach. The flows cover the upload list paged by pull-up, a user's own uploads, the
 * send form with its attachments, its progress and result dialogs, the classified grid through to
 * a new post, and the JSON paging rules of NewsListInfo. Tests that write to the server register a
 * new user through newUser, and their titles add System.nanoTime, so posts from earlier runs do
 * not show up in the my-lists. Helpers reach views by fixed ids and child positions, and attach
 * answers the form's activity-for-result calls directly through the shadow.
 */
package com.belvenix.mobile.zshcclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belvenix.mobile.zshcclient.activity.ClassifyListActivity;
import com.belvenix.mobile.zshcclient.activity.ClassifySubListActivity;
import com.belvenix.mobile.zshcclient.activity.LoginActivity;
import com.belvenix.mobile.zshcclient.activity.MainActivity;
import com.belvenix.mobile.zshcclient.activity.MyClassifyListActivity;
import com.belvenix.mobile.zshcclient.activity.MyUploadListActivity;
import com.belvenix.mobile.zshcclient.activity.NewsDetailActivity;
import com.belvenix.mobile.zshcclient.activity.RecordActivity;
import com.belvenix.mobile.zshcclient.activity.SendClassifyActivity;
import com.belvenix.mobile.zshcclient.activity.SendUploadActivity;
import com.belvenix.mobile.zshcclient.activity.ShowActivity;
import com.belvenix.mobile.zshcclient.activity.UploadListActivity;
import com.belvenix.mobile.zshcclient.model.UserDataManager;
import com.belvenix.mobile.zshcclient.model.info.NewsInfo;
import com.belvenix.mobile.zshcclient.model.info.NewsListInfo;
import com.belvenix.mobile.zshcclient.model.info.RegistInfo;
import com.belvenix.mobile.zshcclient.sdk.NewWAPI;
import com.belvenix.mobile.zshcclient.utils.SDcardUtil;
import com.belvenix.mobile.zshcclient.widget.MutableLayout;
import com.belvenix.mobile.zshcclient.widget.titlegridview.ChildItemView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

public class UploadTest extends AppTestBase {

	// ---- upload list ----

	@Test
	public void uploadTileListsFid11InPagesOpensDetailAndMyUploadsAfterLogin() {
		// Tile 5 of the home grid opens the upload list.
		Intent next = tile(5);
		assertEquals(UploadListActivity.class.getName(), next.getComponent().getClassName());
		final UploadListActivity up = start(UploadListActivity.class, next);
		final ListView list = list(up);
		// Page 1 gives ten rows. Page 2 is then loaded under NewsTest.holdLoads, with a forced
		// layoutChildren between its background step and its result. Reaching 11 rows shows page 2
		// was appended to page 1, not put in its place.
		waitFor(rows(list, 10));
		NewsTest.holdLoads();
		pullUp(up);
		NewsTest.background.runNext();
		ReflectionHelpers.callInstanceMethod(list, "layoutChildren");	// a layout while page 2 loads
		tasksInTurnOnTheMainLooper();
		waitFor(rows(list, 11));
		row(list, "文化路积水严重");	// the reviewed upload, oldest, on page 2
		// A further pull-up past the last page must toast w_no_next_page instead of loading.
		pullUp(up);
		waitForToast(string(R.string.w_no_next_page));

		list.performItemClick(null, 0, 0);
		Intent detail = nextStarted(up);
		assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The detail must receive the same item as the adapter's row 0, matched by tid.
		assertEquals(((NewsInfo) list.getItemAtPosition(0)).tid, ((NewsInfo) detail.getSerializableExtra("info")).tid);

		// Before login, the my_upload button leads to LoginActivity with please_login_first. After
		// login, the same button opens MyUploadListActivity.
		tap(list, string(R.string.my_upload));
		assertEquals(LoginActivity.class.getName(), nextStarted(up).getComponent().getClassName());
		assertTrue(ShadowToast.showedToast(string(R.string.please_login_first)));
		login();
		tap(list, string(R.string.my_upload));
		assertEquals(MyUploadListActivity.class.getName(), nextStarted(up).getComponent().getClassName());
	}

	// ---- my uploads ----

	@Test
	public void myUploadsOpenReviewedOnesToastTheOthersAndAddOpensTheForm() {
		// Uploads are looked up under uid 1 with this phone. Clicking an unreviewed row only
		// toasts and starts nothing, while clicking the reviewed row opens tid 7001.
		signIn("13800000000", 1);
		MyUploadListActivity mine = start(MyUploadListActivity.class, null);
		ListView list = list(mine);
		waitFor(rows(list, 2));
		list.performItemClick(null, row(list, "小区路灯不亮"), 0);
		assertEquals("该报料暂不可查看...", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(mine).getNextStartedActivity());
		list.performItemClick(null, row(list, "文化路积水严重"), 0);
		assertEquals(7001, ((NewsInfo) nextStarted(mine).getSerializableExtra("info")).tid);
		tap(list, string(R.string.add));
		assertEquals(SendUploadActivity.class.getName(), nextStarted(mine).getComponent().getClassName());
	}

	// ---- sending an upload ----

	@Test
	public void sendUploadAsksForLoginThenUploadsWithProgressAndTheUploadShowsInMyUploads() throws Exception {
		// The nanoTime suffix makes the title unique, so the later lookup in my uploads cannot
		// match an upload from an earlier run.
		String title = "t8报料" + System.nanoTime();
		SendUploadActivity send = form(title, file("pick.png", 0));
		// With no user stored, send leads to LoginActivity. After newUser, the same press starts
		// the upload.
		send.findViewById(R.id.btn_send).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted(send).getComponent().getClassName());
		assertEquals(string(R.string.please_login_first), ShadowToast.getTextOfLatestToast());

		newUser();
		send.findViewById(R.id.btn_send).performClick();
		final ProgressDialog pd = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(pd.isShowing());
		// ProgressDialog is an AlertDialog, so the latest alert dialog stays pd until the result
		// dialog replaces it.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != pd);
		AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("上传成功", shadowOf(done).getMessage().toString());
		assertEquals(100, pd.getProgress());
		assertFalse(pd.isShowing());
		// After OK on the result dialog, the sleep and idle give the activity time to finish. The
		// count check then shows the success dialog was shown only once.
		done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(send.isFinishing());
		assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog
				&& "上传成功".equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))).count());

		MyUploadListActivity mine = start(MyUploadListActivity.class, null);
		ListView list = list(mine);
		waitFor(rows(list, 1));
		NewsInfo item = (NewsInfo) list.getItemAtPosition(0);
		assertEquals(title, item.title);
		// The new upload comes back with status 0, content that holds both the form's text and the
		// contact name, and an image url ending in .png.
		assertEquals("0", item.status);
		assertTrue(item.content, item.content.contains("路面塌陷") && item.content.contains("王先生"));
		assertTrue(item.imageUrl, item.imageUrl.endsWith(".png"));
		assertTrue(texts(list).contains(title));
	}

	@Test
	public void sendUploadChecksTitleContentNamePhoneAndAttachmentInOrder() {
		login();
		SendUploadActivity send = start(SendUploadActivity.class, null);
		int[] ids = { R.id.edt_title, R.id.edt_content, R.id.edt_name, R.id.edt_phone };
		int[] tips = { R.string.title_not_null, R.string.content_not_null, R.string.constacts_name_not_null,
				R.string.contacts_phone_not_null, R.string.file_not_null };
		// Five presses: each must toast the tip for the first failing check. After each of the
		// first four presses, the next field is filled with a padded value. The fifth press fails
		// because there is no attachment. Since no dialog and no activity may appear, every failed
		// check stops before the upload.
		for (int i = 0; i < tips.length; i++) {
			send.findViewById(R.id.btn_send).performClick();
			assertEquals(string(tips[i]), ShadowToast.getTextOfLatestToast());
			if (i < ids.length) {
				((EditText) send.findViewById(ids[i])).setText(" x ");
			}
		}
		assertEquals(null, ShadowDialog.getLatestDialog());
		assertEquals(null, shadowOf(send).getNextStartedActivity());
	}

	@Test
	public void attachmentsFromEverySourceAreShownOpenedByTypeAndDeletable() throws Exception {
		SendUploadActivity send = start(SendUploadActivity.class, null);
		// no SD card here: the camera answers with its small picture in "data"
		Intent camera = attach(send, 0, new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Intent record = attach(send, 2, new Intent().putExtra("audioname", file("a.amr", 64).getPath()));
		assertEquals(RecordActivity.class.getName(), record.getComponent().getClassName());
		Intent video = attach(send, 3, new Intent().setData(Uri.fromFile(file("v1.mp4", 256))));
		assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, video.getAction());
		Intent pick = attach(send, 4, new Intent().setData(Uri.fromFile(file("v2.mp4", 256))));
		assertEquals("video/*", pick.getType());
		Intent album = attach(send, 1, new Intent().setData(Uri.fromFile(file("p.png", 0))));
		assertEquals("image/*", album.getType());

		ViewGroup strip = strip(send);
		// Five attachments plus the add item give six children, and the add item stays last, which
		// attach depends on.
		assertEquals(6, strip.getChildCount());
		// Tapping each thumbnail opens an ACTION_VIEW of an existing file, with the MIME type of
		// its source, in the order the attachments were added.
		String[] types = { "image/*", "audio/*", "video/*", "video/*", "image/*" };
		for (int i = 0; i < types.length; i++) {
			strip.getChildAt(i).findViewById(R.id.iv_thumb).performClick();
			Intent view = shadowOf(send).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals(types[i], view.getType());
			assertTrue(new File(view.getData().getPath()).isFile());
		}
		assertEquals(View.VISIBLE, strip.getChildAt(3).findViewById(R.id.iv_play).getVisibility());
		// Deleting child 1, the audio, leaves five children. Child 1 is then the first video, so
		// its tap must open a video.
		strip.getChildAt(1).findViewById(R.id.btn_delete).performClick();
		assertEquals(5, strip.getChildCount());
		strip.getChildAt(1).findViewById(R.id.iv_thumb).performClick();
		assertEquals("video/*", shadowOf(send).getNextStartedActivity().getType());
	}

	@Test
	public void cancelStopsTheUploadAndNothingIsFiled() throws Exception {
		String user = newUser();
		// The 2 << 20 byte file, 2,097,152 bytes, keeps the upload running while the progress
		// dialog's positive button is pressed.
		SendUploadActivity send = form("t8取消", file("big.png", 2 << 20));
		send.findViewById(R.id.btn_send).performClick();
		ProgressDialog pd = (ProgressDialog) ShadowDialog.getLatestDialog();
		pd.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(pd.isShowing());
		// After the cancel, pd is still the latest alert dialog, so no result dialog followed. The
		// form stays open, and the server lists nothing for this new user.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() == pd);
		assertFalse(send.isFinishing());
		NewsListInfo info = new NewsListInfo();
		NewWAPI.get_my_upload_list(info, user);
		assertEquals("ok", info.status);
		assertEquals(0, info.newsList.size());
	}

	@Test
	public void uploadWhoseAttachmentIsGoneReportsFailure() throws Exception {
		newUser();
		File gone = file("g.png", 0);
		SendUploadActivity send = form("t8缺失", gone);
		// The picture is deleted after it is attached, so the form sends a path to a missing file
		// and must report failure.
		assertTrue(gone.delete());
		send.findViewById(R.id.btn_send).performClick();
		final ProgressDialog pd = (ProgressDialog) ShadowDialog.getLatestDialog();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != pd);
		assertEquals("上传失败", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void uploadThatCannotReachTheServerReportsFailureAndStaysOpen() throws Exception {
		newUser();
		SendUploadActivity send = form("t8失败", file("f.png", 0));
		String host = System.getProperty("upload.host");
		// upload.host is changed only around the click and restored in finally, so later tests
		// reach the server again. The test depends on the host being read while the send is
		// handled.
		System.setProperty("upload.host", "127.0.0.2");	// nothing listens there
		try {
			send.findViewById(R.id.btn_send).performClick();
		} finally {
			System.setProperty("upload.host", host);
		}
		final ProgressDialog pd = (ProgressDialog) ShadowDialog.getLatestDialog();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != pd);
		assertEquals("上传失败", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(pd.isShowing());
		assertFalse(send.isFinishing());
	}

	// ---- classified posts ----

	@Test
	public void classifiedPostGoesFromGridAndListThroughLoginToMyClassify() throws Exception {
		Intent next = tile(10);
		assertEquals(ClassifyListActivity.class.getName(), next.getComponent().getClassName());
		final ClassifyListActivity grid = start(ClassifyListActivity.class, next);
		// The category cell is found by a depth-first search of the grid for a ChildItemView
		// holding that text. Its click passes fid 142.
		final Predicate<View> cell = v -> v instanceof ChildItemView && texts(v).contains("房屋租售");
		waitFor(() -> find(grid.findViewById(R.id.tgv), cell) != null);
		find(grid.findViewById(R.id.tgv), cell).performClick();
		Intent sub = nextStarted(grid);
		assertEquals(142, sub.getIntExtra("fid", 0));
		ClassifySubListActivity category = start(ClassifySubListActivity.class, sub);
		ListView rows = list(category);
		waitFor(rows(rows, 3));
		assertEquals(142, ((NewsInfo) rows.getItemAtPosition(2)).fid);
		// The send button asks for login first. After newUser, it opens the form with the
		// category's fid.
		category.findViewById(R.id.ib_send).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted(category).getComponent().getClassName());

		newUser();
		category.findViewById(R.id.ib_send).performClick();
		Intent form = nextStarted(category);
		assertEquals(142, form.getIntExtra("fid", 0));
		final SendClassifyActivity send = start(SendClassifyActivity.class, form);
		String title = "t8出租" + System.nanoTime();
		fill(send, title, "两室一厅出租", "赵女士", "13911112222");
		// The strip's first thumbnail starts an ACTION_PICK for result. Answering it with a
		// picture gives two children: the picture and the add item.
		send.findViewById(R.id.asv).findViewById(R.id.iv_thumb).performClick();
		Intent pick = shadowOf(send).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(send).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file("room.png", 0))));
		assertEquals(2, strip(send).getChildCount());
		send.findViewById(R.id.btn_send).performClick();
		ProgressDialog pd = (ProgressDialog) ShadowDialog.getLatestDialog();
		// A successful post finishes the form, toasts the success message, and leaves the progress
		// at 100.
		waitFor(() -> send.isFinishing());
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		assertEquals(100, pd.getProgress());

		// Back in the grid, my_classify lists this user's posts. Its row 0 must be the post just
		// sent, and its click opens that post's detail.
		tap(grid.findViewById(R.id.tgv), string(R.string.my_classify));
		Intent my = nextStarted(grid);
		MyClassifyListActivity mine = start(MyClassifyListActivity.class, my);
		ListView list = list(mine);
		waitFor(rows(list, 1));
		NewsInfo post = (NewsInfo) list.getItemAtPosition(0);
		assertEquals(title, post.title);
		assertTrue(post.imageUrl.endsWith(".png"));
		list.performItemClick(null, 0, 0);
		Intent detail = nextStarted(mine);
		assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(post.tid, ((NewsInfo) detail.getSerializableExtra("info")).tid);
	}

	@Test
	public void sendClassifyChecksFieldsInOrderAndShowsTheServersRefusal() {
		// A stored user with uid 987654 passes the local login check. After the four field checks,
		// the fifth press therefore sends the post, and the server's refusal is shown: the dialog
		// closes, the message is toasted, and the form stays open with send enabled again.
		UserDataManager.getInstance(RuntimeEnvironment.getApplication()).saveUserInfo("19900000000", "x", "n", "e", 987654);
		final SendClassifyActivity send = start(SendClassifyActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SendClassifyActivity.class).putExtra("fid", 141));
		int[] ids = { R.id.edt_title, R.id.edt_content, R.id.edt_name, R.id.edt_phone };
		int[] tips = { R.string.title_not_null, R.string.content_not_null, R.string.constacts_name_not_null,
				R.string.contacts_phone_not_null };
		for (int i = 0; i < ids.length; i++) {
			send.findViewById(R.id.btn_send).performClick();
			assertEquals(string(tips[i]), ShadowToast.getTextOfLatestToast());
			((EditText) send.findViewById(ids[i])).setText("x");
		}
		send.findViewById(R.id.btn_send).performClick();
		final Dialog pd = ShadowDialog.getLatestDialog();
		waitFor(() -> !pd.isShowing());
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(send).getNextStartedActivity());
		assertFalse(send.isFinishing());
		assertTrue(send.findViewById(R.id.btn_send).isEnabled());
	}

	// ---- rules the lists rest on ----

	@Test
	public void pagedListsReplaceOnFirstPageAppendLaterKeepOnNoAndMarkUnreviewed() throws Exception {
		// Traced here: page 1 of num 2 replaces the list with one row that keeps status 0. Page 2
		// of 2 appends a row with no status, which gets 99, and ends paging. A status of no keeps
		// both rows and takes the message. After setLoadFirstPage, page 1 of 1 replaces the list
		// with a single row.
		NewsListInfo info = new NewsListInfo();
		info.objectFromJson_news(page(1, 2, "{\"status\":\"0\"}"));
		assertEquals(1, info.newsList.size());
		assertEquals("0", info.newsList.get(0).status);
		assertTrue(info.pInfo.hasNextPage());
		info.objectFromJson_news(page(2, 2, "{}"));
		assertEquals(2, info.newsList.size());
		assertEquals("99", info.newsList.get(1).status);
		assertFalse(info.pInfo.hasNextPage());
		info.objectFromJson_news(new JSONObject("{\"status\":\"no\",\"message\":\"m\"}"));
		assertEquals(2, info.newsList.size());
		assertEquals("m", info.message);
		info.pInfo.setLoadFirstPage();
		assertTrue(info.pInfo.hasNextPage());
		info.objectFromJson_news(page(1, 1, "{}"));
		assertEquals(1, info.newsList.size());
		assertFalse(info.pInfo.hasNextPage());
	}

	// ---- helpers ----

	private static JSONObject page(int page, int num, String extra) throws Exception {
		// Builds a response with a single item whose tid equals the page number, plus info with
		// num and page. extra supplies optional item fields such as status.
		JSONObject item = new JSONObject(extra).put("fid", 11).put("tid", page).put("subject", "s" + page)
				.put("dateline", "d").put("message", "m").put("thumb", "t");
		return new JSONObject().put("status", "ok").put("data", new org.json.JSONArray().put(item))
				.put("info", new JSONObject().put("num", num).put("page", page));
	}

	/** Home screen as StartTest reaches it, then a tap on tile n; hands back what it starts. */
	private static Intent tile(int n) {
		// Goes through ShowActivity so that MainActivity receives the same info extra it gets at
		// start-up.
		Intent home = nextStarted(start(ShowActivity.class, null));
		final MainActivity main = start(MainActivity.class, home);
		final MutableLayout tiles = (MutableLayout) main.findViewById(R.id.ml);
		waitFor(() -> tiles.getChildCount() == 12);
		tiles.getChildAt(n).performClick();
		return nextStarted(main);
	}

	private static String newUser() {
		// The phone is 1, then the clock mod 10^8 padded to eight digits, then two random digits.
		// For example, a clock remainder of 1234567 and a random 42 give 10123456742.
		String phone = String.format("1%08d%02d", System.currentTimeMillis() % 100000000L, (int) (Math.random() * 100));
		RegistInfo r = new RegistInfo();
		NewWAPI.get_regist_info(r, "wxhc", phone, "t8", phone + "@t8.example.com", "123456");
		// Registration counts as successful when status equals the new uid written as text. The
		// user is then stored locally under that phone.
		assertEquals(String.valueOf(r.uid), r.status);
		signIn(phone, r.uid);
		return phone;
	}

	/** Stores the user as LoginActivity does (its user name is the login name). */
	private static void signIn(String username, int uid) {
		UserDataManager.getInstance(RuntimeEnvironment.getApplication()).saveUserInfo(username, "123456", username, "", uid);
	}

	private static File file(String name, int size) throws Exception {
		File dir = new File(SDcardUtil.UPLOAD_IMAGES);
		dir.mkdirs();
		File f = new File(dir, name);
		FileOutputStream out = new FileOutputStream(f);
		if (size == 0) {
			// Size 0 writes an encoded 8 by 8 PNG. Any other size writes that many zero bytes
			// instead.
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		} else {
			out.write(new byte[size]);
		}
		out.close();
		return f;
	}

	/** Taps the add item, picks source n in the dialog and answers the started intent with data. */
	private static Intent attach(Activity a, int n, Intent data) throws Exception {
		// The add item is the strip's last child. Item n of the source dialog starts an activity
		// for result, which is answered at once with RESULT_OK and data.
		strip(a).getChildAt(strip(a).getChildCount() - 1).findViewById(R.id.iv_thumb).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(n);
		Intent asked = shadowOf(a).getNextStartedActivityForResult().intent;
		shadowOf(a).receiveResult(asked, Activity.RESULT_OK, data);
		return asked;
	}

	/** The contribution form filled in, with one album picture attached. */
	private static SendUploadActivity form(String title, File picture) throws Exception {
		SendUploadActivity send = start(SendUploadActivity.class, null);
		fill(send, title, "路面塌陷", "王先生", "13912345678");
		attach(send, 1, new Intent().setData(Uri.fromFile(picture)));
		return send;
	}

	private static ViewGroup strip(Activity a) {
		// The strip is the first child of the view with id asv.
		return (ViewGroup) ((ViewGroup) a.findViewById(R.id.asv)).getChildAt(0);
	}

	private static void fill(Activity a, String title, String content, String name, String phone) {
		((EditText) a.findViewById(R.id.edt_title)).setText(title);
		((EditText) a.findViewById(R.id.edt_content)).setText(content);
		((EditText) a.findViewById(R.id.edt_name)).setText(name);
		((EditText) a.findViewById(R.id.edt_phone)).setText(phone);
	}

	private static ListView list(Activity a) {
		// The list is taken as child 1 of the view with id ptrlv.
		return (ListView) ((ViewGroup) a.findViewById(R.id.ptrlv)).getChildAt(1);
	}

	private static Callable<Boolean> rows(final ListView list, final int count) {
		// A wait condition that holds once the adapter has at least count rows.
		return () -> list.getAdapter().getCount() >= count;
	}

	/**
	 * Returns the first index whose item title matches exactly, and fails the test when none
	 * matches.
	 */
	private static int row(ListView list, String title) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (title.equals(((NewsInfo) list.getItemAtPosition(i)).title)) {
				return i;
			}
		}
		throw new AssertionError("no row " + title);
	}

	/** Taps the clickable text (the title bar's right button) that reads label. */
	private static void tap(View v, final String label) {
		// The search starts from the root view, so buttons outside the given view, such as in the
		// title bar, are found too.
		find(v.getRootView(), t -> t instanceof TextView && t.isClickable() && label.equals(((TextView) t).getText().toString()))
				.performClick();
	}

	private static View find(View v, Predicate<View> wanted) {
		// A pre-order depth-first search that returns the first view passing the test, or null.
		if (wanted.test(v)) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), wanted);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** A finger dragging the list up once it shows its last row. */
	private static void pullUp(Activity a) {
		View ptr = a.findViewById(R.id.ptrlv);
		// The list is first moved to its last row. Then a down at y 300, six moves of 40 px each
		// up to y 60, and an up at 60 are sent to the ptrlv container: a 240 px upward drag over
		// 80 ms.
		list(a).setSelection(list(a).getAdapter().getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		long t = SystemClock.uptimeMillis();
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
		for (int i = 1; i <= 6; i++) {
			ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 100, 300 - 40 * i, 0));
		}
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, 100, 60, 0));
	}
}
