/*
 * Launches the app's launcher activity under Robolectric, finding it through the package manager,
 * and prints the backend address and the texts on screen. After idleFor(2500) it takes the next
 * activity. A guide screen is swiped through three times, right to left, before the activity after
 * it is taken. It then settles, prints the shown screen's texts and draws its decor view into a
 * PNG under target.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.belratra.communityapp.AppTestBase;
import com.belratra.communityapp.activity.AppGuideActivity;
import com.belratra.communityapp.activity.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

/**
 * The app's start here: the backend replacement on a free loopback port, then the launcher activity under
 * Robolectric; after the splash hands over, prints the screen shown and writes target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTestBase {
	@Test
	public void start() throws Exception {
		// Sends Android log output to standard out, next to the prints.
		ShadowLog.stream = System.out;
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity splash = start(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);
		System.out.println("backend: " + server.baseUrl());
		System.out.println("started: " + splash.getClass().getSimpleName() + " " + texts(splash.getWindow().getDecorView()));
		idleFor(2500);
		Activity shown = next(splash);
		if (shown instanceof AppGuideActivity) {
			// The first run shows the guide: swipe through its pages to the tabs.
			System.out.println("shown: AppGuideActivity, swiping through it");
			View pages = shown.findViewById(R.id.ScrollLayout);
			// Each swipe runs from 90% to 10% of the width, moving forward one page.
			for (int i = 0; i < 3; i++)
				swipe(pages, pages.getWidth() * 0.9f, pages.getWidth() * 0.1f);
			shown = next(shown);
		}
		settle(1500);
		View decor = shown.getWindow().getDecorView();
		System.out.println("shown: " + shown.getClass().getSimpleName() + " " + texts(decor));
		// createBitmap throws on a zero width or height, so the decor view must be laid out by
		// this point.
		Bitmap b = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(b));
		// The path is relative to the working directory; FileOutputStream fails if target does not
		// exist.
		File png = new File("target/start.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: " + png.getAbsolutePath());
	}
}
