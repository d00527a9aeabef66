/*
 * Checks the start-up chain: LaunchActivity hands over to ShowActivity after a delay, and
 * ShowActivity loads the home data and passes it to MainActivity as a MainInfo extra. MainActivity
 * is then checked to show its 12 tiles, the title text, and the first image and news titles taken
 * from that same MainInfo.
 */
package com.belvenix.mobile.zshcclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.belvenix.mobile.zshcclient.activity.LaunchActivity;
import com.belvenix.mobile.zshcclient.activity.MainActivity;
import com.belvenix.mobile.zshcclient.activity.ShowActivity;
import com.belvenix.mobile.zshcclient.model.info.MainInfo;
import com.belvenix.mobile.zshcclient.widget.MutableLayout;
import com.belvenix.mobile.zshcclient.widget.TipView;
import com.belvenix.mobile.zshcclient.widget.imagewall.ImageWall;
import com.belvenix.mobile.zshcclient.widget.title.MainTitleView;

import org.junit.Test;

import java.time.Duration;
import java.util.concurrent.Callable;

public class StartTest extends AppTestBase {

	@Test
	public void launcherMovesOnToShowActivityAfterItsDelay() {
		LaunchActivity launch = start(LaunchActivity.class, null);
		// The main looper is advanced 1900 ms and then 200 ms more. Nothing is started after the
		// first step, and ShowActivity is started after the second, which puts the launcher's
		// delay between 1.9 and 2.1 seconds.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		assertEquals(null, shadowOf(launch).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		Intent next = shadowOf(launch).getNextStartedActivity();
		assertEquals(ShowActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void showActivityLoadsTheHomeDataAndOpensTheHomeScreen() {
		ShowActivity show = start(ShowActivity.class, null);
		Intent next = nextStarted(show);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// This MainInfo is what the home screen is checked against later: its first image title in
		// the view iw and its first news title in tip.
		final MainInfo info = (MainInfo) next.getSerializableExtra("info");
		assertTrue(info.imageList.size() > 1);

		final MainActivity main = start(MainActivity.class, next);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((MutableLayout) main.findViewById(R.id.ml)).getChildCount() == 12;
			}
		});
		assertTrue(texts(main.findViewById(R.id.mtv)).contains("掌上鹤城"));
		assertTrue(texts(main.findViewById(R.id.iw)).contains(info.imageList.get(0).title));
		assertTrue(texts(main.findViewById(R.id.tip)).contains(info.newsList.get(0).title));
	}
}
