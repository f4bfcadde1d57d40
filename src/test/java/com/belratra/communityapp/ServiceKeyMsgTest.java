/*
 * Drives the community app's life-service, my-services, door-key and messages screens under
 * Robolectric against a local backend, and checks both the screens and what the backend stored.
 * Each test logs in with the same phone number, switches TabActivity's static TabHost to a tab and
 * clicks through the screens from there. ask queries the backend over HTTP to confirm stored
 * records. server.answerNext scripts a single reply for one action, which lets a test force an
 * empty or failed answer. Steps inside a test depend on one another, because the current tab, the
 * latest toast and the shadow Bluetooth adapter carry over from step to step.
 */
package com.belratra.communityapp;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import com.bh.bhviews.PullToRefreshListView;
import com.belratra.communityapp.activity.R;
import com.belratra.communityapp.activity.TabActivity;
import com.belratra.communityapp.activity.my.MyMsgActivity;
import com.belratra.communityapp.application.CommunityApplication;
import com.belratra.communityapp.views.FlowLayout;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;

import org.junit.Test;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** Life services, my services, door keys and opening, my messages (issue 12). */
public class ServiceKeyMsgTest extends AppTestBase {

	/** The data of the backend's reply to action, asked directly. */
	private static String ask(String path, String action, String entity) throws Exception {
		// The backend reads one form field, json, that holds the action and its jsonEntity; entity
		// is spliced in as raw text, so callers must pass a JSON object literal.
		String json = "{\"action\":\"" + action + "\",\"jsonEntity\":" + entity + "}";
		try (InputStream in = new URL(server.baseUrl() + path + ".ashx?json=" + URLEncoder.encode(json, "UTF-8")).openStream()) {
			// The reply's data member is itself JSON text held in a string, so getAsString returns
			// it unparsed and callers match substrings in it; an error reply carries "" here.
			return JsonParser.parseString(new String(in.readAllBytes(), UTF_8)).getAsJsonObject().get("data").getAsString();
		}
	}

	/**
	 * mTabHost is static, so the tabs argument is only passed through; returning it lets calls
	 * nest, as in tab(tab(tabs, TAB_HOME), TAB_HOUSE).
	 */
	private static TabActivity tab(TabActivity tabs, int index) {
		TabActivity.mTabHost.setCurrentTab(index);
		idle();
		return tabs;
	}

	/**
	 * Submit is pressed twice while something is still missing, to check each validation toast in
	 * turn: first no fault type is chosen ("please choose your fault type"), then no fault is
	 * ticked ("please enter your fault"). Choosing the disk fault lists its fees: inspection
	 * ￥20.00 and replacement ￥50.00. The laptop tab is then chosen, and that choice must reach the
	 * backend as DeviceType "21".
	 */
	@Test
	public void computerRepairSubmitsTheChosenDeviceType() throws Exception {
		TabActivity tabs = tab(login("13800000002", "123456"), TabActivity.TAB_LIFE);
		Activity a = click(tabs, R.id.life_computer_repair);
		assertEquals("网络故障", text(a, R.id.life_online_service_type_one));
		a.findViewById(R.id.btm_btn).performClick();
		assertEquals("请选择您的故障类型！", ShadowToast.getTextOfLatestToast());
		// The fault options for this type arrive asynchronously, so the FlowLayout is empty until
		// waitFor sees children.
		a.findViewById(R.id.life_online_service_fault_three).performClick();
		FlowLayout faults = a.findViewById(R.id.life_online_service_fault_option);
		waitFor(() -> faults.getChildCount() > 0);
		a.findViewById(R.id.btm_btn).performClick();
		assertEquals("请输入您的故障情况！", ShadowToast.getTextOfLatestToast());
		CheckBox disk = (CheckBox) faults.getChildAt(0);
		assertEquals("硬盘故障", disk.getText().toString());
		disk.performClick();
		Activity fees = click(a, R.id.life_online_service_fee_detail);
		// Waiting for the last fee first ensures the whole fee list is on screen before the exact
		// match below.
		waitFor(() -> texts(fees.getWindow().getDecorView()).contains("￥50.00"));
		assertTrue(texts(fees.getWindow().getDecorView()).contains("硬盘故障:|检测|￥20.00|更换硬盘（不含配件）|￥50.00"));
		// the laptop tab
		((TabHost) a.findViewById(R.id.life_online_service_tabhost)).getTabWidget().getChildTabViewAt(1).performClick();
		Activity submit = click(a, R.id.btm_btn);
		// The contact phone is prefilled with the logged-in user's number.
		assertEquals("13800000002", text(submit, R.id.service_submit_linkTel));
		submit.findViewById(R.id.btm_btn).performClick();
		waitFor(() -> shadowOf(submit).peekNextStartedActivity() != null);
		// The success screen shows the service code the backend returned; the backend builds it as
		// "FW", the day's date and a four-digit sequence number.
		String code = text(next(submit), R.id.repair_success_code);
		assertTrue(code.startsWith("FW"));
		// cid "1" and oid "2" must match the order's CommunityID and OwnerID, because
		// myservicelist returns only orders whose owner and community match the request.
		String stored = ask("/OwnerServer/Member", "myservicelist", "{\"cid\":\"1\",\"oid\":\"2\"}");
		assertTrue(stored, stored.contains("\"ServiceCode\":\"" + code + "\"") && stored.contains("\"DeviceType\":\"21\""));
	}

	/**
	 * A fridge order is saved straight through the backend before the list opens. It is listed
	 * first, ahead of the handled air-conditioner order, because the list is sorted by ApplyTime
	 * with the newest first. "不制冷" in the detail is the fault name the backend holds for
	 * CategoryCode 100201.
	 */
	@Test
	public void myServicesListTheOrdersAndShowTheirDetails() throws Exception {
		TabActivity tabs = tab(login("13800000002", "123456"), TabActivity.TAB_MY);
		ask("/OwnerServer/Service", "saveappliance", "{\"cid\":\"1\",\"ownerid\":\"2\",\"CategoryID\":\"1002\",\"CaseDesc\":\"冷藏室结冰\","
				+ "\"CategoryCode\":\"100201\",\"LinkMan\":\"李娜\",\"LinkTel\":\"13800000002\",\"DeviceType\":\"10\"}");
		Activity a = click(tabs, R.id.person_my_service_layout);
		ListView list = a.findViewById(R.id.my_listView);
		waitFor(() -> list.getChildCount() == 2);
		assertTrue(texts(list), texts(list).matches("冰箱\\|【待处理】\\|冷藏室结冰\\|.*\\|空调\\|【已处理】\\|空调不制冷\\|.*"));
		// Position 0 is the order that was just saved, so the detail screen must show its
		// description, its pending state and its contact.
		list.performItemClick(list.getChildAt(0), 0, 0);
		idle();
		Activity d = next(a);
		waitFor(() -> text(d, R.id.service_detail_tepy).length() > 0);
		assertEquals("冰箱|不制冷|冷藏室结冰|待处理|李娜|13800000002", String.join("|", text(d, R.id.service_detail_tepy), text(d, R.id.service_detail_fault),
				text(d, R.id.service_detail_desc), text(d, R.id.service_detail_state), text(d, R.id.service_detail_linkMan), text(d, R.id.service_detail_linkTel)));
	}

	/**
	 * keylist is called before login so that the user already has keys; the login reply then
	 * carries them in its Keylist. With Bluetooth off, a tap on the door must show no toast at
	 * all. With Bluetooth on, the lock opens with the first key, BLZXA150401301.
	 */
	@Test
	public void theLockOpensWithTheFirstKeyWhenBluetoothIsOn() throws Exception {
		ask("/OwnerServer/MDKeyUser", "keylist", "{\"cid\":\"1\",\"loginname\":\"13800000002\"}");
		TabActivity tabs = tab(login("13800000002", "123456"), TabActivity.TAB_HOUSE);
		View door = tabs.findViewById(R.id.entrance_guard_image);
		// Toasts are counted rather than read, since an earlier toast may still be the latest one.
		int toasts = ShadowToast.shownToastCount();
		door.performClick();
		idle();
		assertEquals("Bluetooth off: no scan", toasts, ShadowToast.shownToastCount());
		// The shadow adapter is switched on only after the first tap, so the two taps compare the
		// off and on cases.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		// lets the notification sound load
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo());
		door.performClick();
		idle();
		assertEquals("开门成功，打开门的钥匙名为：BLZXA150401301", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, door.getVisibility());
		// away to the home tab and back: the tab's view is made anew and opens again
		tab(tab(tabs, TabActivity.TAB_HOME), TabActivity.TAB_HOUSE);
		// The toast history is cleared so the assertion below can only see a toast from the
		// rebuilt view's tap.
		ShadowToast.reset();
		// The door view is looked up again, because the tab's content was rebuilt and the old
		// reference no longer belongs to the screen.
		tabs.findViewById(R.id.entrance_guard_image).performClick();
		idle();
		assertEquals("开门成功，打开门的钥匙名为：BLZXA150401301", ShadowToast.getTextOfLatestToast());
	}

	/** The smart-home tab's menu → 我的钥匙. */
	private static Activity myKeys(TabActivity tabs) {
		tabs.findViewById(R.id.titleBar_right_img).performClick();
		idle();
		// The menu is the latest PopupWindow the application shadow recorded, and item 0 is 我的钥匙.
		PopupWindow menu = shadowOf(tabs.getApplication()).getLatestPopupWindow();
		ListView items = menu.getContentView().findViewById(R.id.titleber_menu_lv);
		items.performItemClick(items.getChildAt(0), 0, 0);
		idle();
		return next(tabs);
	}

	/**
	 * Before any key is applied for, the key list shows its empty layout. The first apply gets a
	 * scripted empty reply and must still show no keys. The second apply reaches the real keylist,
	 * which creates one key per device of the community, giving two rows. The keys must then
	 * survive a pause and resume of the tabs, and the door must open with the first key.
	 */
	@Test
	public void myKeysShowNoneUntilApplied() {
		TabActivity tabs = tab(login("13800000002", "123456"), TabActivity.TAB_HOUSE);
		Activity a = myKeys(tabs);
		assertEquals(View.VISIBLE, a.findViewById(R.id.no_data_layout).getVisibility());
		TextView apply = a.findViewById(R.id.titleBar_right_btn);
		assertEquals("申领", apply.getText().toString());
		// a key list that comes back empty shows no keys
		server.answerNext("keylist", "{\"code\":\"1\",\"msg\":\"\",\"data\":\"\"}");
		apply.performClick();
		// The application's stored key JSON becoming "" shows the empty reply has been handled
		// before the layout is checked.
		waitFor(() -> "".equals(((CommunityApplication) a.getApplication()).getKeyJson()));
		assertEquals(View.VISIBLE, a.findViewById(R.id.no_data_layout).getVisibility());
		apply.performClick();
		ListView keys = a.findViewById(R.id.mykey_listView);
		waitFor(() -> keys.getChildCount() == 2);
		assertEquals(View.GONE, a.findViewById(R.id.no_data_layout).getVisibility());
		// Each row is the community, the device name, the "有效期：" label and an expiry date
		// beginning with a four-digit year; the backend sets keys to expire one year ahead.
		assertTrue(texts(keys), texts(keys).matches("青秀花园\\|BLZXA150401301\\|有效期：\\|\\d{4}-.*\\|青秀花园\\|BLZXA150401302\\|.*"));
		assertTrue(((CommunityApplication) a.getApplication()).getKeyJson().contains("BLZXA150401302"));
		// back to the tabs, which were paused while 我的钥匙 was open
		a.finish();
		// Pausing and resuming the tabs by hand runs the lifecycle they pass through on return,
		// and the keys must still be listed afterwards.
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(tabs);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(tabs);
		idle();
		Activity again = myKeys(tabs);
		assertEquals(View.GONE, again.findViewById(R.id.no_data_layout).getVisibility());
		assertTrue(texts(again.findViewById(R.id.mykey_listView)).contains("BLZXA150401302"));
		// Bluetooth and the media info provider are set exactly as in
		// theLockOpensWithTheFirstKeyWhenBluetoothIsOn so that the door opens.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo());
		tabs.findViewById(R.id.entrance_guard_image).performClick();
		idle();
		assertEquals("开门成功，打开门的钥匙名为：BLZXA150401301", ShadowToast.getTextOfLatestToast());
	}

	/** The list on page i of the messages screen. */
	private static ListView msgs(Activity a, int i) {
		ViewPager pager = a.findViewById(R.id.viewPager);
		// Each pager page holds a PullToRefreshListView; getRefreshableView gives the inner
		// ListView whose rows the tests read.
		return ((PullToRefreshListView) pager.getChildAt(i).findViewById(R.id.read_msg_listView)).getRefreshableView();
	}

	/**
	 * Page 0 lists unread messages (two) and page 1 lists read ones (one), each sorted newest
	 * first. A pull-up whose request fails must end rather than stay pulled. A pull-up that
	 * fetches an empty page 2 must add nothing; the backend pages ten rows at a time, so two
	 * messages fit on page 1. Opening a message marks it read on the backend, so a fresh messages
	 * screen shows one unread and two read.
	 */
	@Test
	public void aMessageOpenedMovesFromUnreadToRead() {
		TabActivity tabs = tab(login("13800000002", "123456"), TabActivity.TAB_MY);
		Activity a = click(tabs, R.id.person_my_news_layout);
		waitFor(() -> msgs(a, 0).getChildCount() == 2 && msgs(a, 1).getChildCount() == 1);
		assertTrue(texts(msgs(a, 0)).matches("电梯年检提醒\\|.*\\|6月15日起电梯年检，请错峰出行。\\|报修已处理\\|.*\\|您的报修（楼道灯不亮）已处理完毕。\\|"));
		assertTrue(texts(msgs(a, 1)).startsWith("停水提醒|"));
		// a pull-up that fails ends
		View pull = (View) msgs(a, 0).getParent();
		// A null reply makes the backend answer the next read request with HTTP 500; only that one
		// request fails.
		server.answerNext("read", null);
		drag(pull, -300);
		assertTrue(pulling(pull, -300));
		waitFor(() -> !pulling(pull, -300));
		// pulling up asks for page 2, which is empty: nothing is added twice
		drag(pull, -300);
		settle(500);
		// getCount covers the adapter, not only the rows on screen, so a duplicated page would
		// show up here.
		assertEquals(2, msgs(a, 0).getCount());
		msgs(a, 0).performItemClick(msgs(a, 0).getChildAt(0), 0, 0);
		idle();
		Activity notice = next(a);
		waitFor(() -> text(notice, R.id.notice_title_tv).length() > 0);
		assertEquals("电梯年检提醒", text(notice, R.id.notice_title_tv));
		assertTrue(text(notice, R.id.notice_content_tv).startsWith("6月15日起电梯年检"));
		// A new activity fetches both pages again; the message opened above now counts as read,
		// because the detail request recorded its id.
		Activity again = start(MyMsgActivity.class, new Intent());
		waitFor(() -> msgs(again, 0).getChildCount() == 1 && msgs(again, 1).getChildCount() == 2);
		assertTrue(texts(msgs(again, 1)).startsWith("电梯年检提醒|"));
	}
}
