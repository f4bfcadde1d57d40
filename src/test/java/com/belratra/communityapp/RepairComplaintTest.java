/*
 * Covers public and personal repairs, complaints, and the "my" lists for both.
 * publicRepairAfterFirstBinding binds owner 1 with an invite code, fills the appointment time and
 * a photo, and checks that an empty description is refused. The personal repair test then finds
 * the new repair among the unhandled ones, opens its photo from the backend and rates it into the
 * history. The helpers feed a gallery result (addPhoto), submit a form and open the started screen
 * (submit), and switch to the My tab before clicking one of its entries (clickMe). rows looks up a
 * ViewPager page by its fragment tag and waits for the given row count.
 */
package com.belratra.communityapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bh.bhhttplib.common.BHCommon;
import com.belratra.communityapp.activity.R;
import com.belratra.communityapp.activity.TabActivity;
import com.belratra.communityapp.activity.home.OnlineRepairActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class RepairComplaintTest extends AppTestBase {

	/** Public repair after a first invite-code binding: types, prefill, time, photo, empty check, submit. */
	@Test
	public void publicRepairAfterFirstBinding() {
		TabActivity tabs = login("13800000001", "123456");
		Activity a = click(tabs, R.id.home_public_repair);
		// The first public-repair click for owner 1, who has no community yet, shows the
		// invite-code dialog over the form.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) d.findViewById(R.id.invite_code)).setText("8888");
		d.findViewById(R.id.dialog_confirm).performClick();
		Spinner types = (Spinner) a.findViewById(R.id.online_repair_type);
		// The repair types arrive from a reply, so the spinner has no adapter until then.
		waitFor(() -> types.getAdapter() != null);
		assertEquals("电梯故障|公共照明", types.getAdapter().getItem(0) + "|" + types.getAdapter().getItem(1));
		// Address, contact and phone come prefilled from the bound owner's data.
		assertEquals("青秀花园1栋1单元101|张伟|13800000001", text(a, R.id.online_repair_address) + "|" + text(a, R.id.online_repair_linkman) + "|"
				+ text(a, R.id.online_repair_linktel));

		a.findViewById(R.id.online_repair_appoint_time).performClick();
		// The appointment picker is a popup window. Date row 2 and time row 0 give a value ending
		// in a full-width space and "08:00-10:00".
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		pick(pop, R.id.date_list, 2);
		pick(pop, R.id.time_list, 0);
		String time = text(a, R.id.online_repair_appoint_time);
		assertTrue(time, time.endsWith("　08:00-10:00"));

		AdapterView<?> grid = addPhoto(a);
		// One photo plus the add tile makes two grid items. Position 0 is then the photo, which
		// opens the image pager.
		assertEquals(2, grid.getAdapter().getCount());
		grid.performItemClick(null, 0, 0);
		Activity pager = next(a);
		assertTrue(pager.getIntent().getStringArrayExtra("image_urls")[0].endsWith(".jpg"));

		a.findViewById(R.id.btm_btn).performClick();
		// Gives any stray reply time to arrive, so the checks below see only the empty-description
		// toast.
		settle(300);
		assertEquals("请输入问题描述！", ShadowToast.getTextOfLatestToast());
		// A refused submit starts no screen.
		assertNull(shadowOf(a).getNextStartedActivity());

		Activity ok = submit(a, "电梯不动了");
		// The success screen shows a code starting "BX", the type, the description indented by two
		// full-width spaces, and the chosen time.
		assertTrue(text(ok, R.id.repair_success_code).startsWith("BX"));
		assertEquals("电梯故障|　　电梯不动了|" + time, text(ok, R.id.repair_success_type) + "|" + text(ok, R.id.repair_success_desc) + "|"
				+ text(ok, R.id.repair_success_appointtime));
	}

	/** A personal repair shows among the unhandled ones with its photo; rating it moves it to the history. */
	@Test
	public void myRepairsDetailAndFeedback() {
		TabActivity tabs = login("13800000002", "123456");
		// Owner 2 already has a community, so the personal repair form opens without a dialog.
		OnlineRepairActivity form = (OnlineRepairActivity) click(tabs, R.id.home_indiv_repair);
		Spinner types = (Spinner) form.findViewById(R.id.online_repair_type);
		waitFor(() -> types.getAdapter() != null);
		assertEquals("水电维修", types.getAdapter().getItem(0));
		addPhoto(form);
		submit(form, "水管漏水");

		Activity mine = clickMe(tabs, R.id.person_my_repair_layout);
		// Page 0 holds unhandled repairs and page 1 the history. Each holds one row at this point.
		ListView undone = rows(mine, 0, 1), done = rows(mine, 1, 1);
		assertTrue(rowText(undone, 0), rowText(undone, 0).contains("个人报修 — 水电维修】|未处理|水管漏水"));
		assertTrue(rowText(done, 0).contains("楼道灯不亮"));

		undone.performItemClick(null, 0, 0);
		Activity detail = next(mine);
		AdapterView<?> pics = (AdapterView<?>) detail.findViewById(R.id.repair_pic);
		waitFor(() -> pics.getAdapter() != null);
		assertEquals("　　水管漏水", text(detail, R.id.repair_content_tv));
		pics.performItemClick(null, 0, 0);
		String url = next(detail).getIntent().getStringArrayExtra("image_urls")[0];
		assertTrue(url, url.startsWith(BHCommon.WEB_URL + "/Upload/Repair/"));
		// The photo URL points into the backend's upload folder and must really be served.
		assertEquals(200, status(url));

		detail.findViewById(R.id.processedRadio).performClick();
		detail.findViewById(R.id.evaluate_1).performClick();
		// Marking the repair processed with rating 1 and submitting finishes the detail screen
		// after the reply.
		detail.findViewById(R.id.btm_btn).performClick();
		waitFor(detail::isFinishing);
		assertEquals("感谢您的评价", ShadowToast.getTextOfLatestToast());
		mine = clickMe(tabs, R.id.person_my_repair_layout);
		assertTrue(rowText(rows(mine, 1, 2), 0).contains("水管漏水"));
		// The rated repair is now the first of two history rows, and the unhandled page is empty.
		assertEquals(0, rows(mine, 0, 0).getAdapter().getCount());
	}

	/** An empty complaint is refused; a hidden-name one is sent and the reply shown. */
	@Test
	public void complaint() {
		TabActivity tabs = login("13800000002", "123456");
		Activity a = click(tabs, R.id.home_complaint_suggest);
		a.findViewById(R.id.btm_btn).performClick();
		settle(300);
		assertEquals("请输入您的建议！", ShadowToast.getTextOfLatestToast());
		// An empty complaint is refused with a toast and shows no dialog.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("提交成功，我们会尽快处理", complain(a, "电梯间太脏"));
	}

	/** My complaints lists the one just sent, and its row opens its details. */
	@Test
	public void myComplaints() {
		TabActivity tabs = login("13800000002", "123456");
		complain(click(tabs, R.id.home_complaint_suggest), "楼下噪音");
		Activity mine = clickMe(tabs, R.id.person_my_complaint_layout);
		ListView l = (ListView) mine.findViewById(R.id.my_listView);
		waitFor(() -> l.getAdapter() != null);
		// The list holds one earlier complaint plus the new one, which comes first.
		assertEquals(2, l.getAdapter().getCount());
		assertTrue(rowText(l, 0).contains("投诉建议|楼下噪音|"));
		l.performItemClick(null, 0, 0);
		Activity d = next(mine);
		// The detail fields fill from a reply, so the test waits for the "TS" code.
		waitFor(() -> text(d, R.id.complaint_code_tv).startsWith("TS"));
		assertEquals("　　楼下噪音|未处理", text(d, R.id.complaint_content_tv) + "|" + text(d, R.id.complaint_state_tv));
	}

	private static String complain(Activity a, String s) {
		((EditText) a.findViewById(R.id.complaint_content)).setText(s);
		((CheckBox) a.findViewById(R.id.complaint_ishide)).setChecked(true);
		a.findViewById(R.id.btm_btn).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// The message of the latest alert dialog is the backend's reply text.
		return ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message)).getText().toString();
	}

	/** Taps the add tile, picks from the gallery and returns a small image file as the gallery would. */
	private static AdapterView<?> addPhoto(Activity a) {
		AdapterView<?> grid = (AdapterView<?>) a.findViewById(R.id.online_add_pic);
		// The last grid child is the add tile, which must show its image.
		assertNotNull(((ImageView) grid.getChildAt(grid.getCount() - 1)).getDrawable());
		// Position 0 is the add tile only while the grid holds no photo. Both callers add one
		// photo to an empty grid.
		grid.performItemClick(null, 0, 0);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pick_photo_btn).performClick();
		Intent pick = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pic.png");
		try (FileOutputStream out = new FileOutputStream(f)) {
			// A 16×16 PNG in the cache dir serves as the picked picture.
			Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		// Hands the file back as the gallery's result for the ACTION_PICK intent.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
		idle();
		return grid;
	}

	private static Activity submit(Activity form, String desc) {
		((EditText) form.findViewById(R.id.online_repair_desc)).setText(desc);
		form.findViewById(R.id.btm_btn).performClick();
		// Submitting waits for the reply, after which the form starts the success screen.
		waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
		return next(form);
	}

	private static Activity clickMe(TabActivity tabs, int id) {
		// The My tab's page must be shown before its entries can be clicked.
		TabActivity.mTabHost.setCurrentTab(TabActivity.TAB_MY);
		idle();
		return click(tabs, id);
	}

	/** The list on the page of my repairs, once it shows n rows. */
	private static ListView rows(Activity a, int page, int n) {
		// Looks the page fragment up by FragmentPagerAdapter's "android:switcher:<pager
		// id>:<position>" tag.
		ListView l = (ListView) ((FragmentActivity) a).getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + page)
				.getView().findViewById(R.id.handle_order_listview);
		waitFor(() -> l.getAdapter() != null && l.getAdapter().getCount() == n);
		return l;
	}

	private static String rowText(ListView l, int i) {
		// Builds the row through the adapter, so it works even for rows not laid out on screen.
		return texts(l.getAdapter().getView(i, null, l));
	}

	private static void pick(View pop, int list, int i) {
		((ListView) pop.findViewById(list)).performItemClick(null, i, i);
	}

	private static int status(String url) {
		try {
			// Any error while connecting or reading fails the test as an AssertionError.
			return ((HttpURLConnection) new URL(url).openConnection()).getResponseCode();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
