/*
 * Robolectric tests that drive the login, registration, account and password screens end to end,
 * including live calls to the registration server. Activities are started with helpers inherited
 * from AppTestBase. Navigation is followed by reading the next started Intent, and each step is
 * checked through toasts, finishing state and the user stored in UserDataManager. Random phone
 * numbers keep repeated runs from colliding with accounts the server already holds. Tests that
 * need a logged-in user create one first with registerFresh.
 */
package com.belvenix.mobile.zshcclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belvenix.mobile.zshcclient.activity.LoginActivity;
import com.belvenix.mobile.zshcclient.activity.MainActivity;
import com.belvenix.mobile.zshcclient.activity.PasswordActivity;
import com.belvenix.mobile.zshcclient.activity.RegistActivity;
import com.belvenix.mobile.zshcclient.activity.ShowActivity;
import com.belvenix.mobile.zshcclient.activity.UserActivity;
import com.belvenix.mobile.zshcclient.model.UserDataManager;
import com.belvenix.mobile.zshcclient.model.info.RegistInfo;
import com.belvenix.mobile.zshcclient.sdk.NewWAPI;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Random;

/** Login, registering and the account screen. */
public class AccountTest extends AppTestBase {

	/** The home screen as the app opens it: ShowActivity loads the data and hands it on. */
	static ActivityController<MainActivity> home() {
		// ShowActivity starts with no intent, and the intent it launches next is used to build
		// MainActivity, so the home screen gets the same extras as in the app. setup moves it
		// through create, start and resume.
		Intent next = nextStarted(start(ShowActivity.class, null));
		return Robolectric.buildActivity(MainActivity.class, next).setup();
	}

	/** The visible text view below root that shows exactly this text. */
	static TextView find(View root, String text) {
		// Depth-first in child order; returns the first view whose full text matches exactly, or
		// null when none does.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView found = find(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static void clickRow(ListView lv, int position) {
		// getChildAt counts only on-screen rows, hence the offset. A row that is not on screen, or
		// not yet laid out, is built from the adapter so the click still has a view.
		View row = lv.getChildAt(position - lv.getFirstVisiblePosition());
		if (row == null) {
			row = lv.getAdapter().getView(position, null, lv);
		}
		// The row id is passed equal to its position.
		lv.performItemClick(row, position, position);
	}

	static String uniquePhone() {
		// "15" followed by nine zero-padded digits gives an 11-digit number; for example, nextInt
		// 42 gives "15000000042". Collisions are unlikely but not impossible.
		return String.format("15%09d", new Random().nextInt(1000000000));
	}

	private static String storedPassword() {
		// Mode 0 is MODE_PRIVATE; an absent "password" entry reads as an empty string.
		return RuntimeEnvironment.getApplication().getSharedPreferences(string(R.string.app_name_) + "_user", 0)
				.getString("password", "");
	}

	/** A user registered on the server just now and stored as logged in; returns the password. */
	private static String registerFresh(String nick) {
		String phone = uniquePhone();
		RegistInfo info = new RegistInfo();
		// The server call fills info, and a uid above zero is taken as success. The same details
		// are then saved locally so the app starts logged in as this user.
		NewWAPI.get_regist_info(info, "wxhc", phone, nick, phone + "@example.com", "oldpass1");
		assertTrue(info.uid > 0);
		UserDataManager.getInstance(RuntimeEnvironment.getApplication()).saveUserInfo(phone, "oldpass1", nick, phone + "@example.com", info.uid);
		return "oldpass1";
	}

	private static void sendRegist(RegistActivity a, String phone, String email, String p1, String p2, int toast) {
		type(a, R.id.edt_telephone, phone);
		type(a, R.id.edt_nick, "新用户");
		type(a, R.id.edt_email, email);
		type(a, R.id.edt_password1, p1);
		type(a, R.id.edt_password2, p2);
		a.findViewById(R.id.btn_regist).performClick();
		// Blocks until the expected toast appears, so the form's reply, whether from a local check
		// or the server, has arrived before the next step.
		waitForToast(string(toast));
	}

	private static void sendPassword(PasswordActivity a, String old, String p2, String p3, String toast) {
		type(a, R.id.edt_password1, old);
		type(a, R.id.edt_password2, p2);
		type(a, R.id.edt_password3, p3);
		a.findViewById(R.id.btn_modify).performClick();
		waitForToast(toast);
	}

	@Test
	public void loginFromTheTitleStoresTheUserAndTheTitleShowsIt() {
		ActivityController<MainActivity> main = home();
		// While logged out, the title's user button shows the login text, which is how it is
		// found.
		find(main.get().findViewById(R.id.mtv), string(R.string.login)).performClick();
		Intent next = nextStarted(main.get());
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		LoginActivity login = start(LoginActivity.class, next);

		// Validation is checked in order: empty phone, then empty password, then rejection by the
		// server, which keeps the screen open.
		login.findViewById(R.id.btn_login).performClick();
		waitForToast(string(R.string.telephone_can_not_empty));
		type(login, R.id.edt_telephone, "13800000000");
		login.findViewById(R.id.btn_login).performClick();
		waitForToast(string(R.string.password_can_not_empty));
		type(login, R.id.edt_password, "wrong99");
		login.findViewById(R.id.btn_login).performClick();
		waitForToast(string(R.string.login_failed));
		assertFalse(login.isFinishing());

		type(login, R.id.edt_password, "123456");
		login.findViewById(R.id.btn_login).performClick();
		waitForToast(string(R.string.login_success));
		assertTrue(login.isFinishing());
		// The account 13800000000 with password 123456 is expected to have uid 1 on the server.
		assertEquals(1, UserDataManager.getInstance(login).getUid());

		// Pausing and resuming makes the home screen reread the stored user, so the title shows
		// the phone number.
		main.pause().resume();
		assertTrue(texts(main.get().findViewById(R.id.mtv)).contains("13800000000"));
	}

	@Test
	public void registerFromLoginLogsInAndClosesLoginToo() {
		LoginActivity login = start(LoginActivity.class, null);
		login.findViewById(R.id.btn_regist).performClick();
		Intent next = nextStarted(login);
		assertEquals(RegistActivity.class.getName(), next.getComponent().getClassName());
		RegistActivity regist = start(RegistActivity.class, next);

		String phone = uniquePhone();
		sendRegist(regist, phone, phone + "@example.com", "secret1", "secret1", R.string.regist_success);
		assertTrue(regist.isFinishing());
		assertEquals(RegistActivity.REGIST_SUCCESS, shadowOf(regist).getResultCode());
		assertTrue(UserDataManager.getInstance(regist).isLogin());
		assertEquals("新用户", UserDataManager.getInstance(regist).getUserName());

		// Passing the success result back makes LoginActivity finish too, so going back does not
		// return to the login form.
		shadowOf(login).receiveResult(next, RegistActivity.REGIST_SUCCESS, null);
		assertTrue(login.isFinishing());
	}

	@Test
	public void registerWithoutTheServerSaysItFailed() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "9");
		try {
			sendRegist(start(RegistActivity.class, null), uniquePhone(), "r@example.com", "secret1", "secret1", R.string.regist_failed);
		} finally {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
	}

	@Test
	public void registerChecksFieldsAndGivesEachServerCodeItsMessage() {
		RegistActivity regist = start(RegistActivity.class, null);
		regist.findViewById(R.id.btn_regist).performClick();
		waitForToast(string(R.string.telephone_can_not_empty));
		String phone = uniquePhone();
		// An empty confirmation is rejected before the two passwords are compared.
		sendRegist(regist, phone, phone + "@example.com", "secret1", "", R.string.password_can_not_empty);
		sendRegist(regist, phone, phone + "@example.com", "secret1", "secret2", R.string.input_not_same_password);

		// Each bad field is expected to get its own server message: short phone (1), phone already
		// registered (2), malformed email (3), email already used (4), short password (5).
		sendRegist(regist, "12345", phone + "@example.com", "secret1", "secret1", R.string.regist_failed_1);
		sendRegist(regist, "13800000000", phone + "@example.com", "secret1", "secret1", R.string.regist_failed_2);
		sendRegist(regist, phone, "no-mail", "secret1", "secret1", R.string.regist_failed_3);
		sendRegist(regist, phone, "test@example.com", "secret1", "secret1", R.string.regist_failed_4);
		sendRegist(regist, phone, phone + "@example.com", "123", "123", R.string.regist_failed_5);
		// None of the rejected attempts logs in or closes the screen.
		assertFalse(regist.isFinishing());
		assertFalse(UserDataManager.getInstance(regist).isLogin());
	}

	@Test
	public void accountScreenChangesThePasswordAndLogsOut() {
		String old = registerFresh("改密用户");
		ActivityController<MainActivity> main = home();
		find(main.get().findViewById(R.id.mtv), "改密用户").performClick();
		Intent next = nextStarted(main.get());
		assertEquals(UserActivity.class.getName(), next.getComponent().getClassName());
		UserActivity user = start(UserActivity.class, next);
		assertEquals("改密用户", ((TextView) user.findViewById(R.id.tv_name)).getText().toString());

		// Row 0 of the account list opens the password screen.
		clickRow((ListView) user.findViewById(R.id.lv), 0);
		next = nextStarted(user);
		assertEquals(PasswordActivity.class.getName(), next.getComponent().getClassName());
		PasswordActivity password = start(PasswordActivity.class, next);
		sendPassword(password, old, "newpass2", "newpass2", "修改成功");
		assertTrue(password.isFinishing());
		assertEquals("", storedPassword());

		// Row 1 logs out, closes the account screen and returns the title to the login text.
		clickRow((ListView) user.findViewById(R.id.lv), 1);
		waitForToast(string(R.string.alreadly_logout));
		assertTrue(user.isFinishing());
		assertFalse(UserDataManager.getInstance(user).isLogin());
		main.pause().resume();
		assertTrue(texts(main.get().findViewById(R.id.mtv)).contains(string(R.string.login)));
	}

	@Test
	public void passwordChecksInOrderAndShowsTheServerCodes() {
		String old = registerFresh("密码用户");
		PasswordActivity password = start(PasswordActivity.class, null);
		sendPassword(password, old, "", "newpass2", string(R.string.password_can_not_empty));
		// The local checks come in order: empty new password, new password same as old, then
		// mismatched confirmation; only after those does the server answer.
		sendPassword(password, old, old, old, string(R.string.old_same_as_new));
		sendPassword(password, old, "newpass2", "newpass3", string(R.string.input_not_same_password));
		sendPassword(password, "notmine9", "newpass2", "newpass2", "密码错误");
		sendPassword(password, old, "abc", "abc", "密码太短");
		UserDataManager users = UserDataManager.getInstance(password);
		// Replaces the stored user with a uid the server is not expected to know, so the server
		// answers with its user-not-found message.
		users.saveUserInfo("19900000000", old, "无此人", "x@example.com", 99999999);
		sendPassword(password, old, "newpass2", "newpass2", "用户不存在或密码错误");
		assertFalse(password.isFinishing());
		assertEquals("", storedPassword());
	}
}
