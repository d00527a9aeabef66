// Stand-in for the device that hosts the app: Robolectric plays the phone. It starts LaunchActivity as
// the launcher does, lets time pass and hands each started screen on (the host's part only), then
// prints what the home screen shows and saves a PNG of it (target/home.png).
// Run: mvn -q test -Dtest=AppHost -Dsurefire.failIfNoSpecifiedTests=false (the build starts the server stand-in).
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvenix.mobile.zshcclient.R;
import com.belvenix.mobile.zshcclient.activity.LaunchActivity;
import com.belvenix.mobile.zshcclient.activity.MainActivity;
import com.belvenix.mobile.zshcclient.model.info.MainInfo;
import com.belvenix.mobile.zshcclient.widget.MutableLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

	@Test
	public void run() throws Exception {
		Activity screen = Robolectric.buildActivity(LaunchActivity.class).setup().get();
		Intent next = null;
		// Lets the clock run until the home screen is started, handing each started screen on.
		for (int i = 0; i < 400 && !(screen instanceof MainActivity); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			next = shadowOf(screen).getNextStartedActivity();
			if (next != null) {
				System.out.println("started: " + next.getComponent().getShortClassName());
				screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
			}
			Thread.sleep(20);
		}
		if (!(screen instanceof MainActivity)) {
			throw new AssertionError("the home screen did not open");
		}
		MutableLayout tiles = (MutableLayout) screen.findViewById(R.id.ml);
		for (int i = 0; i < 400 && tiles.getChildCount() == 0; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
		MainInfo info = (MainInfo) screen.getIntent().getSerializableExtra("info");
		System.out.println("title: " + texts(screen.findViewById(R.id.mtv)));
		for (int i = 0; i < info.imageList.size(); i++) {
			System.out.println("slide: " + info.imageList.get(i).title);
		}
		System.out.println("slide shown: " + texts(screen.findViewById(R.id.iw)));
		System.out.println("headlines: " + texts(screen.findViewById(R.id.tip)));
		System.out.println("tiles: " + tiles.getChildCount());

		View root = screen.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream("target/home.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screen saved: target/home.png");
	}

	private static String texts(View view) {
		StringBuilder out = new StringBuilder();
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
			out.append('[').append(((TextView) view).getText()).append(']');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out.toString();
	}
}
