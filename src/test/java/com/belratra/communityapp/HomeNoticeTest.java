/*
 * Checks the home tab's adverts and top notices, the notice lists with search, pull-to-refresh and
 * paging, common phones, the satisfaction survey, and the web pages of the home and life tabs.
 * home logs owner 2 in and starts fresh tabs, so the home page loads with a community and shows
 * two top notices. list unwraps a PullToRefreshListView to its inner ListView, row clicks by
 * adapter position, and web checks a web screen's title, its loaded URL and the page the backend
 * serves there.
 */
package com.belratra.communityapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.bh.bhviews.PullToRefreshListView;
import com.belratra.communityapp.activity.R;
import com.belratra.communityapp.activity.TabActivity;
import com.belratra.communityapp.activity.home.PropertyProfileActivity;

import java.io.InputStream;
import java.net.URL;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class HomeNoticeTest extends AppTestBase {
	/** The tabs of owner 2 (community 1), once the home page has its top notices. */
	private static TabActivity home() {
		// login returns tabs started before logging in. A new TabActivity started afterwards loads
		// the home page with owner 2's community.
		login("13800000002", "123456");
		TabActivity t = tabs();
		waitFor(() -> list(t, R.id.home_notices_listview).getCount() == 2);
		return t;
	}

	private static ListView list(Activity a, int id) {
		View v = a.findViewById(id);
		// Pull lists wrap the real ListView, and counts and clicks must go to the inner one.
		return v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (ListView) v;
	}

	/** Clicks row i of the list and starts what it asked for. */
	private static Activity row(Activity a, ListView l, int i) {
		// Children exist only for visible rows, so the adapter position is shifted by the first
		// visible one. For example, with row 3 first, position 5 is child 2.
		l.performItemClick(l.getChildAt(i - l.getFirstVisiblePosition()), i, i);
		idle();
		return next(a);
	}

	private static int dots(View v) {
		// The indicator has one child per advert page, so the count matches the number of adverts.
		return ((ViewGroup) v.findViewById(R.id.adv_linear_id)).getChildCount();
	}

	@Test
	public void homeShowsAdvertsAndTopNoticesAndOpensANotice() {
		TabActivity t = home();
		assertEquals(2, ((ViewPager) t.findViewById(R.id.adv_viewpager)).getAdapter().getCount());
		assertEquals(2, dots(t.findViewById(R.id.adv_layout)));
		ListView l = list(t, R.id.home_notices_listview);
		assertTrue(texts(l).startsWith("新生儿落户流程|2024-05-25 09:00:00|出生医学证明、父母户口簿到派出所办理。"));
		assertTrue(texts(l).contains("居住证办理指南"));
		Activity n = row(t, l, 0);
		assertTrue(texts(n.findViewById(android.R.id.content)).startsWith("办事详情|新生儿落户流程|2024-05-25 09:00:00|出生医学证明、父母户口簿到派出所办理。"));
	}

	@Test
	public void noticeListsRefreshPageSearchAndOpenANotice() {
		TabActivity t = home();
		Activity a = click(t, R.id.home_property_notice);
		ListView l = list(a, R.id.property_notice_listview);
		waitFor(() -> l.getCount() == 2);
		assertTrue(texts(a.findViewById(R.id.titleBar_id)).contains("物业公告"));
		EditText key = a.findViewById(R.id.property_notice_search_et);
		// "停水" matches one notice, and the next text matches none, so the list drops from 2 to 1
		// to 0 rows.
		key.setText("停水");
		a.findViewById(R.id.property_notice_search_btn).performClick();
		waitFor(() -> l.getCount() == 1);
		assertTrue(texts(l).startsWith("小区停水通知|"));
		key.setText("没有这条");
		a.findViewById(R.id.property_notice_search_btn).performClick();
		waitFor(() -> l.getCount() == 0);
		// The search box is emptied so that the pull below loads the full, unfiltered list.
		key.setText("");
		// a pull that fails ends, and the next one loads again
		View pull = a.findViewById(R.id.property_notice_listview);
		// A null answer makes the next noticelist request fail. The header must then hide again,
		// and a second pull has to reload both rows.
		server.answerNext("noticelist", null);
		drag(pull, 300);
		// Right after the drag the header still shows, so the refresh is in progress when the
		// reply is let through.
		assertTrue(pulling(pull, 300));
		waitFor(() -> !pulling(pull, 300));
		drag(pull, 300);
		waitFor(() -> l.getCount() == 2);
		assertTrue(texts(row(a, l, 0).findViewById(android.R.id.content)).startsWith("公告详情|电梯年检公告|"));

		Activity law = click(t, R.id.home_notice_more_tv);
		ListView ll = list(law, R.id.property_notice_listview);
		waitFor(() -> ll.getCount() == 10);
		assertTrue(texts(law.findViewById(R.id.titleBar_id)).contains("社区办事"));
		// Scrolling to the tenth and last row puts the list at its bottom, where an upward drag
		// loads one more row, taking it to 11.
		ll.setSelection(9);
		idle();
		drag(law.findViewById(R.id.property_notice_listview), -300);
		waitFor(() -> ll.getCount() == 11);
	}

	@Test
	public void refusedAdvertsStillLeaveTheTopNotices() {
		login("13800000002", "123456");
		// Lets the replies to login's own requests arrive first, so the answer below applies to
		// the new tabs' advertlist request.
		settle(300);
		// Code "0" refuses the adverts. The top notices must load all the same.
		server.answerNext("advertlist", "{\"code\":\"0\",\"msg\":\"暂无广告\",\"data\":\"\"}");
		TabActivity t = tabs();
		waitFor(() -> list(t, R.id.home_notices_listview).getCount() == 2);
	}

	@Test
	public void commonPhonesByCategoryDialOnTap() {
		Activity a = click(home(), R.id.hone_common_use_phone);
		ListView l = list(a, R.id.common_use_phone_listview);
		waitFor(() -> l.getCount() == 2);
		assertEquals("物业服务|物业前台|0771-5550101|保安室|0771-5550110|公共服务|燃气抢修|0771-96811|供电服务|95598|", texts(l));
		ListView numbers = l.getChildAt(0).findViewById(R.id.common_use_phone_item);
		// Position 1 in the first category is the guard room, whose number is dialled with
		// ACTION_CALL.
		numbers.performItemClick(numbers.getChildAt(1), 1, 1);
		Intent call = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0771-5550110", call.getDataString());
	}

	@Test
	public void surveyNeedsEveryAnswerAndIsSaved() {
		Activity a = click(home(), R.id.home_property_evaluate);
		ListView l = list(a, R.id.property_evaluate_listView);
		waitFor(() -> l.getCount() == 3);
		String shown = texts(a.findViewById(android.R.id.content));
		assertTrue(shown.startsWith("物业评价|　　2024年物业服务满意度调查|保洁服务|很满意|") && shown.contains("|安保服务|") && shown.contains("|维修响应|"));
		View submit = a.findViewById(R.id.btm_btn);
		l.getChildAt(0).findViewById(R.id.result_1).performClick();
		submit.performClick();
		// With only the first item answered, submit names item 2 in a toast and sends nothing.
		assertEquals("第2条还没有评价", ShadowToast.getTextOfLatestToast());
		l.getChildAt(1).findViewById(R.id.result_3).performClick();
		l.getChildAt(2).findViewById(R.id.result_5).performClick();
		submit.performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("提交成功，感谢您的评价", shadowOf(d).getMessage().toString());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// Confirming the success dialog finishes the survey screen.
		assertTrue(a.isFinishing());
	}

	@Test
	public void webPagesNeedACommunityAndLoadUnderTheirTitles() throws Exception {
		TabActivity t = tabs();
		for (int id : new int[] { R.id.home_property_profile, R.id.home_property_link }) {
			// With nobody logged in there is no community, so each button only toasts and starts
			// no activity.
			t.findViewById(id).performClick();
			assertEquals("请先选择小区", ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(t).getNextStartedActivity());
		}
		t = home();
		web(click(t, R.id.home_property_profile), "物业简介", "/About?cid=1", "青秀花园简介");
		web(click(t, R.id.home_property_link), "社区联系", "/CommunityContact", "社区联系");

		TabActivity.mTabHost.setCurrentTab(TabActivity.TAB_LIFE);
		idle();
		// The life page's fragment is tagged with the second tab name, and one dot shows its
		// single advert.
		View life = t.getSupportFragmentManager().findFragmentByTag(TabActivity.mTextviewArray[1]).getView();
		waitFor(() -> dots(life) == 1);
		String[][] pages = { { "乐公益", "/PublicWelfare" }, { "养生资讯", "/HealthInfo" }, { "旅游资讯", "/TouristInfo" },
				{ "食谱大全", "/RecipeBook" }, { "教育资讯", "/EducationInfo" } };
		int[] ids = { R.id.life_commonweal, R.id.life_health, R.id.life_tourism, R.id.life_recipe, R.id.life_education };
		// For each life page the title also serves as the page heading.
		for (int i = 0; i < ids.length; i++)
			web(click(t, ids[i]), pages[i][0], pages[i][1], pages[i][0]);

		TabActivity.mTabHost.setCurrentTab(TabActivity.TAB_HOUSE);
		idle();
		View house = t.getSupportFragmentManager().findFragmentByTag(TabActivity.mTextviewArray[2]).getView();
		waitFor(() -> dots(house) == 1);

		// Started directly, without extras, the profile screen still shows its title.
		assertTrue(texts(start(PropertyProfileActivity.class, new Intent()).findViewById(R.id.titleBar_id)).contains("物业简介"));
	}

	/** The web screen shows title and loads WEB_URL + path, where the backend serves a page headed heading. */
	private static void web(Activity a, String title, String path, String heading) throws Exception {
		assertTrue(texts(a.findViewById(R.id.titleBar_id)).contains(title));
		// The shadow records the last URL passed to the WebView, which is then fetched from the
		// backend to check the page it serves.
		String url = shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadedUrl();
		assertEquals(server.baseUrl() + path, url);
		try (InputStream in = new URL(url).openStream()) {
			assertTrue(new String(in.readAllBytes(), "UTF-8").contains("<h1>" + heading + "</h1>"));
		}
	}
}
