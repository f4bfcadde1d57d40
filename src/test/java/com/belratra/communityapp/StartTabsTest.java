/*
 * Covers app start and the tab shell: the splash delay, the guide shown on first run, the login
 * gate on 我的, BaseActivity's title menu that jumps between tabs, exiting with two presses of back,
 * community selection and the update check. TabActivity keeps its TabHost and isCheckUpdate flag
 * in static fields, so the tests set them directly and read the current tab from there. started
 * reads the next started intent and consumes it, so repeated calls move through the queue.
 */
package com.belratra.communityapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belratra.communityapp.activity.AppGuideActivity;
import com.belratra.communityapp.activity.BaseActivity;
import com.belratra.communityapp.activity.LoginActivity;
import com.belratra.communityapp.activity.R;
import com.belratra.communityapp.activity.TabActivity;
import com.belratra.communityapp.activity.WelComeActivity;
import com.belratra.communityapp.activity.home.SelectCommunityActivity;
import com.belratra.communityapp.activity.home.SelectPayModeActivity;
import com.belratra.communityapp.application.CommunityApplication;
import com.belratra.communityapp.http.UrlConstant;
import com.belratra.communityapp.model.CommunityInfoModel;
import com.belratra.communityapp.model.SerializableMap;

import java.io.File;
import java.util.HashMap;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class StartTabsTest extends AppTestBase {

	private static String started(Activity a) {
		// getNextStartedActivity removes the intent from the shadow's queue, unlike
		// peekNextStartedActivity; it is null when nothing was started.
		Intent i = shadowOf(a).getNextStartedActivity();
		return i == null ? null : i.getComponent().getClassName();
	}

	/**
	 * The splash starts nothing at 1900 ms and has started the guide by 2100 ms, finishing itself.
	 * The guide needs three leftward swipes: after two nothing is started, and the third starts
	 * TabActivity. A second start of the splash, made after the guide has been shown, goes to
	 * TabActivity.
	 */
	@Test
	public void firstRunShowsGuideThenTabs() {
		WelComeActivity splash = start(WelComeActivity.class, new Intent());
		idleFor(1900);
		assertNull(shadowOf(splash).peekNextStartedActivity());
		idleFor(200);
		Activity guide = next(splash);
		assertTrue(guide instanceof AppGuideActivity && splash.isFinishing());
		View pages = guide.findViewById(R.id.ScrollLayout);
		for (int i = 0; i < 2; i++)
			swipe(pages, pages.getWidth() * 0.9f, pages.getWidth() * 0.1f);
		assertNull(shadowOf(guide).peekNextStartedActivity());
		swipe(pages, pages.getWidth() * 0.9f, pages.getWidth() * 0.1f);
		assertEquals(TabActivity.class.getName(), started(guide));

		WelComeActivity again = start(WelComeActivity.class, new Intent());
		idleFor(2000);
		assertEquals(TabActivity.class.getName(), started(again));
	}

	@Test
	public void tabsNeedLoginForMeMenuJumpsBackTwiceLeaves() {
		TabActivity t = tabs();
		int[] marks = { R.id.home_property_fee, R.id.life_appliance_repair, R.id.house_tabhost };
		for (int i = 0; i < 3; i++) {
			TabActivity.mTabHost.setCurrentTab(i);
			idle();
			for (int j = 0; j < 3; j++)
				assertEquals(i == j, t.findViewById(marks[j]) != null);
		}
		TabActivity.mTabHost.setCurrentTab(TabActivity.TAB_MY);
		idle();
		// Tapping 我的 while logged out leaves the tab on the one shown before (index 2) and opens
		// LoginActivity.
		assertEquals(2, TabActivity.mTabHost.getCurrentTab());
		Activity login = next(t);
		assertTrue(login instanceof LoginActivity);
		assertEquals(TabActivity.class, login.getIntent().getSerializableExtra("class"));
		// The login screen is told where to return, TabActivity at tab 3 (the extra's name is
		// spelled tbaIndex), so after logging in the tabs reopen on 我的.
		assertEquals(3, login.getIntent().getIntExtra("tbaIndex", -1));
		((EditText) login.findViewById(R.id.login_userid)).setText("13800000002");
		((EditText) login.findViewById(R.id.login_password)).setText("123456");
		login.findViewById(R.id.login_btn).performClick();
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		t = (TabActivity) next(login);
		assertEquals(3, TabActivity.mTabHost.getCurrentTab());
		assertNotNull(t.findViewById(R.id.my_user_nick));

		// BaseActivity's title menu lists the tabs and jumps to the one picked.
		Intent pay = new Intent();
		SerializableMap sm = new SerializableMap();
		sm.setMap(new HashMap<String, String>());
		pay.putExtra("sm", sm).putExtra("url", "OwnerServer/Pay").putExtra("sumPrice", "1.00");
		// SelectPayModeActivity is used here only as a BaseActivity with a title menu; its extras
		// are filled with an empty map, a url and a price.
		BaseActivity p = start(SelectPayModeActivity.class, pay);
		p.findViewById(R.id.titleBar_right_img).performClick();
		ListView menu = (ListView) p.titleBerMenu.getContentView().findViewById(R.id.titleber_menu_lv);
		assertEquals("乐生活", menu.getAdapter().getItem(1));
		// Position 1 of the menu is 乐生活, so the jump must land on tab 1 and show the life tab's
		// content.
		menu.performItemClick(null, 1, 1);
		t = (TabActivity) next(p);
		assertEquals(1, TabActivity.mTabHost.getCurrentTab());
		assertNotNull(t.findViewById(R.id.life_appliance_repair));

		// The first back press only shows "press again to exit" and keeps the activity; the second
		// one finishes it.
		t.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(t.isFinishing());
		t.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(t.isFinishing());
	}

	/**
	 * Community 1 is stored as selected before start so that the home tab has data to load. 我的 is
	 * tapped while the test holds the server's monitor, the same one the backend's handler takes
	 * around each reply, so every request waits until the tap is done. The home tab must then
	 * still be current and must show the two adverts and the notices.
	 */
	@Test
	public void meTappedAtOnceLoggedOutLeavesHomeLoaded() {
		CommunityInfoModel c = new CommunityInfoModel();
		c.setCommunityID("1");
		((CommunityApplication) RuntimeEnvironment.getApplication()).putUserMsg(CommunityApplication.SELECT_COMMUNITY, c);
		TabActivity t;
		// the backend answers only once 我的 has been tapped
		synchronized (server) {
			t = tabs();
			TabActivity.mTabHost.setCurrentTab(TabActivity.TAB_MY);
			idle();
		}
		assertEquals(LoginActivity.class.getName(), started(t));
		settle(1000);
		// Tapping 我的 while logged out returns to the home tab, and the home data that arrived late
		// must still fill it.
		assertEquals(TabActivity.TAB_HOME, TabActivity.mTabHost.getCurrentTab());
		assertEquals(2, ((ViewPager) t.findViewById(R.id.adv_viewpager)).getAdapter().getCount());
		String notices = texts(t.findViewById(R.id.home_notices_listview));
		assertTrue(notices, notices.startsWith("新生儿落户流程|") && notices.contains("居住证办理指南|"));
	}

	private static TextView title(Activity tabs) {
		return (TextView) tabs.findViewById(R.id.titleBar_text_id);
	}

	/** Opens the community list from the home title, waits for it and picks the second one. */
	private static Activity pickSecondCommunity(TabActivity tabs) {
		title(tabs).performClick();
		idle();
		Activity sel = next(tabs);
		assertTrue(sel instanceof SelectCommunityActivity);
		ListView lv = (ListView) sel.findViewById(R.id.select_community_lv);
		// The list loads asynchronously, so the test waits for both communities before picking
		// position 1, 凤岭小区.
		waitFor(() -> lv.getCount() == 2);
		assertTrue(texts(lv).matches("青秀花园\\|.*凤岭小区\\|.*"));
		lv.performItemClick(null, 1, 1);
		idle();
		return sel;
	}

	/**
	 * With no community chosen, the title asks the user to choose one and the right-hand image is
	 * hidden; after a choice the title shows the community's name and the image appears.
	 */
	@Test
	public void chosenCommunityIsSavedAndShown() {
		TabActivity t = tabs();
		assertEquals("请选择小区", title(t).getText().toString());
		assertEquals(View.GONE, t.findViewById(R.id.titleBar_right_img).getVisibility());
		t = (TabActivity) next(pickSecondCommunity(t));
		assertEquals("凤岭小区", title(t).getText().toString());
		assertEquals(View.VISIBLE, t.findViewById(R.id.titleBar_right_img).getVisibility());
	}

	/**
	 * Picking a community while logged in logs in again with the new cid. The login reply's Cdata
	 * then describes community 2, because the backend uses the requested cid whenever that
	 * community exists.
	 */
	@Test
	public void loggedInSwitchLogsInAgainWithNewCid() {
		Activity sel = pickSecondCommunity(login("13800000002", "123456"));
		waitFor(() -> shadowOf(sel).peekNextStartedActivity() != null);
		assertTrue(CommunityApplication.userData.getCdata().contains("\"CommunityID\":\"2\""));
	}

	/**
	 * With the seeded version, starting the tabs shows no update dialog. After version 2.0 is
	 * published as optional, the dialog appears, and confirming it downloads community-2.0.apk,
	 * which the backend serves as 4096 zero bytes. An ACTION_VIEW intent for the saved file
	 * follows, and the tabs stay open.
	 */
	@Test
	public void newerVersionDownloadsAndAsksToInstall() {
		// isCheckUpdate is set to true before each start, including the second start below, so
		// that the check runs every time.
		TabActivity.isCheckUpdate = true;
		tabs();
		settle(1000);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		server.publishVersion("2.0", false);
		TabActivity.isCheckUpdate = true;
		TabActivity t = tabs();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> shadowOf(t).peekNextStartedActivity() != null);
		Intent install = shadowOf(t).getNextStartedActivity();
		File apk = new File(UrlConstant.localPath + "community-2.0.apk");
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(apk), install.getData());
		assertEquals(4096, apk.length());
		assertFalse(t.isFinishing());
	}

	/**
	 * For a forced update (VersionType "1"), the negative button closes the app, so TabActivity
	 * must be finishing.
	 */
	@Test
	public void cancellingForcedUpdateClosesApp() {
		server.publishVersion("2.0", true);
		TabActivity.isCheckUpdate = true;
		TabActivity t = tabs();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(t.isFinishing());
	}
}
