package com.belvenix.mobile.zshcclient;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvenix.mobile.zshcclient.model.UserDataManager;
import com.belvenix.mobile.zshcclient.sdk.ChannelManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

/**
 * Shared steps of the job tests: the app talks to the server stand-in that the build starts
 * (stubs/server), so each wait runs the main looper until the background work has come back.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	/**
	 * Each task's background part runs as its own main-looper message, so a test sees one load at
	 * a time hand its result back in turn.
	 */
	@Before
	public void tasksInTurnOnTheMainLooper() {
		final Handler main = new Handler(Looper.getMainLooper());
		ShadowPausedAsyncTask.overrideExecutor(new Executor() {
			public void execute(Runnable task) {
				main.post(task);
			}
		});
	}

	@Before
	public void startFresh() {
		ChannelManager.getInstance(RuntimeEnvironment.getApplication()).setChannelType("wxhc");
		ChannelManager.getInstance(RuntimeEnvironment.getApplication()).setChannelName("掌上鹤城");
		UserDataManager.getInstance(RuntimeEnvironment.getApplication()).deleteUserInfo();
	}

	/** Runs the main looper until the condition holds (20 s at most). */
	protected static void waitFor(Callable<Boolean> condition) {
		long end = System.nanoTime() + 20000000000L;
		try {
			while (!condition.call()) {
				if (System.nanoTime() > end) {
					fail("timed out");
				}
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(30);
			}
			shadowOf(Looper.getMainLooper()).idle();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		if (intent == null) {
			intent = new Intent(RuntimeEnvironment.getApplication(), type);
		}
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Waits until the activity starts another one and hands that intent back. */
	protected static Intent nextStarted(final Activity activity) {
		final Intent[] next = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				next[0] = shadowOf(activity).getNextStartedActivity();
				return next[0] != null;
			}
		});
		assertNotNull(next[0]);
		return next[0];
	}

	protected static void waitForToast(final String text) {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.showedToast(text);
			}
		});
	}

	protected static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	protected static void login() {
		UserDataManager.getInstance(RuntimeEnvironment.getApplication())
				.saveUserInfo("13800000000", "123456", "13800000000", "test@example.com", 1);
	}

	/** Every text shown below the view, in order. */
	protected static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		collect(view, out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}
}
