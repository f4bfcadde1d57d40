package com.belratra.communityapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.belratra.communityapp.activity.LoginActivity;
import com.belratra.communityapp.activity.R;
import com.belratra.communityapp.activity.TabActivity;
import com.belratra.communityapp.application.CommunityApplication;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowViewGroup;

import ownerserver.OwnerServer;

/** Runs the app's activities under Robolectric against the backend replacement on loopback. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { AppTestBase.RealTabHost.class, AppTestBase.RealTabSpec.class })
public abstract class AppTestBase {
	/** Robolectric's TabHost shadow never fills the TabWidget; these let the real code run. */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	protected static OwnerServer server;

	@Before
	public void startBackend() throws Exception {
		if (server == null) {
			server = OwnerServer.start(0);
			System.setProperty("bh.web.url", server.baseUrl());
		}
		server.reset();
		CommunityApplication.userData = null;
		CommunityApplication.communityInfo = null;
		TabActivity.TAB_INDEX = TabActivity.TAB_HOME;
		TabActivity.isCheckUpdate = false;
		TabActivity.isCheckAutolog = false;
	}

	public static <T extends Activity> T start(Class<T> cls, Intent intent) {
		T a = Robolectric.buildActivity(cls, intent).setup().get();
		idle();
		return a;
	}

	/** The activity that from last asked to start, started as the system would. */
	protected static Activity next(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		try {
			return start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Clicks the view and starts the activity that the click asked for. */
	protected static Activity click(Activity from, int viewId) {
		from.findViewById(viewId).performClick();
		idle();
		return next(from);
	}

	/** The tabs, as the splash hands over to them. */
	protected static TabActivity tabs() {
		return start(TabActivity.class, new Intent());
	}

	/** Logs in through the tabs and LoginActivity; returns the tabs. */
	protected static TabActivity login(String user, String pwd) {
		TabActivity tabs = tabs();
		LoginActivity a = start(LoginActivity.class, new Intent());
		((EditText) a.findViewById(R.id.login_userid)).setText(user);
		((EditText) a.findViewById(R.id.login_password)).setText(pwd);
		a.findViewById(R.id.login_btn).performClick();
		waitFor(() -> CommunityApplication.userData != null);
		return tabs;
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void idleFor(long ms) {
		ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
	}

	/** Lets loopj's replies reach the main looper until the condition holds (at most 10 s). */
	protected static void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		idle();
	}

	/** Lets replies in flight arrive for about ms milliseconds. */
	protected static void settle(long ms) {
		long end = System.currentTimeMillis() + ms;
		waitFor(() -> System.currentTimeMillis() > end);
	}

	/** A finger dragged from x0 to x1 across the middle of v. */
	public static void swipe(View v, float x0, float x1) {
		float y = v.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x1, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x1, y, 0));
		idle();
	}

	/** A finger dragged vertically by dy over v, from near its top (dy > 0) or bottom. */
	protected static void drag(View v, float dy) {
		float y = dy > 0 ? 10 : v.getHeight() - 10;
		float[] ys = { y, y + dy / 8, y + dy, y + dy };
		int[] acts = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < 4; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i, acts[i], 10, ys[i], 0));
		idle();
	}

	/** Whether the pull list's header (dy > 0) or footer still shows its refresh label. */
	protected static boolean pulling(View pull, float dy) {
		return ((ViewGroup) pull).getChildAt(dy > 0 ? 0 : 2).getVisibility() == View.VISIBLE;
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The visible texts under a view, in order, joined with "|". */
	public static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		collect(v, sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			sb.append(((TextView) v).getText()).append('|');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), sb);
	}
}
