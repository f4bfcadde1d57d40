/*
 * Drives the fee screens end to end against the loopback backend: property fees from choosing
 * bills through order confirmation to the pay-mode screen, parking fees by space, month and plate,
 * the pay dialog's cancel and success paths, and the My Bills pages. The helpers build on each
 * other. bound logs owner 1 in and enters the invite code, propertyFees waits for the bills,
 * payMode ticks bills and walks two screens, and pay presses the pay button and waits for
 * whichever outcome comes first. PayTask's paid flag is static, so it is reset after every test.
 */
package com.belratra.communityapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.belratra.communityapp.activity.R;
import com.belratra.communityapp.activity.TabActivity;
import com.belratra.communityapp.activity.home.PaySuccessActivity;
import com.belratra.communityapp.activity.home.SelectPayModeActivity;
import com.belratra.communityapp.activity.my.MyBillActivity;
import com.belratra.communityapp.model.SerializableMap;
import com.alipay.sdk.app.PayTask;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class FeePayTest extends AppTestBase {
	@After
	public void unpaid() {
		// paidOrderShowsPaySuccess turns the flag on, and it would otherwise carry into the next
		// test in the same run.
		PayTask.setPaidForTest(false);
		// replies still out (我的账单's parking page asks twice) arrive before the next test
		settle(300);
	}

	/** Opens a fee screen as 13800000001 and binds 8888 (owner 1: two unpaid bills, no parking space). */
	private static Activity bound(int button) {
		// Owner 1 has no community yet, so the fee button opens the screen together with the
		// invite-code dialog.
		Activity a = click(login("13800000001", "123456"), button);
		// The dialog's views live in its window, so they are looked up through the decor view and
		// not through the activity.
		View d = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		((EditText) d.findViewById(R.id.invite_code)).setText("8888");
		d.findViewById(R.id.dialog_confirm).performClick();
		return a;
	}

	private static Activity propertyFees() {
		Activity a = bound(R.id.home_property_fee);
		ListView bills = a.findViewById(R.id.property_fee_detailed_lv);
		// The bills arrive from a reply after the dialog is confirmed, so the list fills only once
		// waitFor has let that reply through.
		waitFor(() -> bills.getChildCount() == 2);
		return a;
	}

	/** The property fee flow up to the pay-mode screen, the first n bills chosen. */
	private static SelectPayModeActivity payMode(int n) {
		Activity a = propertyFees();
		ListView bills = a.findViewById(R.id.property_fee_detailed_lv);
		for (int i = 0; i < n; i++)
			bills.getChildAt(i).findViewById(R.id.property_fee_month_cb).performClick();
		// The first click goes from the bill list to order confirmation, and the second goes on to
		// the pay-mode screen.
		return (SelectPayModeActivity) click(click(a, R.id.property_fee_submit_btn), R.id.btm_btn);
	}

	/** Presses "确认支付" and waits for the stand-in's answer. */
	private static void pay(SelectPayModeActivity s) {
		// Clears any dialog from an earlier press. Otherwise the second pay in
		// unpaidOrderCancelledThenPayAgainSubmits would find the old dialog and stop waiting at
		// once.
		ShadowAlertDialog.reset();
		s.findViewById(R.id.btm_btn).performClick();
		// An unpaid order answers with a dialog, and a paid one starts the next activity. Either
		// of them ends the wait.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null || shadowOf(s).peekNextStartedActivity() != null);
	}

	@Test
	public void propertyFeesChosenBillsGoToPayMode() {
		Activity a = propertyFees();
		assertEquals("青秀花园1栋1单元101", ((Spinner) a.findViewById(R.id.property_fee_pay_info)).getSelectedItem());
		ListView bills = a.findViewById(R.id.property_fee_detailed_lv);
		assertEquals("2024-04|物业管理费|￥100.00|公摊电费|￥20.50|合计：￥120.50元|2024-05|物业管理费|￥100.00|公摊电费|￥18.00|合计：￥118.00元|",
				texts(bills));
		View btn = a.findViewById(R.id.property_fee_submit_btn);
		// Submit stays disabled until at least one bill is ticked.
		assertFalse(btn.isClickable());
		bills.getChildAt(0).findViewById(R.id.property_fee_month_cb).performClick();
		bills.getChildAt(1).findViewById(R.id.property_fee_month_cb).performClick();
		// The sum is the two totals added: 120.50 + 118.00 = 238.50.
		assertEquals("238.50", text(a, R.id.property_fee_sum_tv));
		assertTrue(btn.isClickable());
		Activity c = click(a, R.id.property_fee_submit_btn);
		// The confirmation rows show only the month and each bill's total, not the separate
		// charges.
		assertEquals("2024-04|￥120.50元|2024-05|￥118.00元|", texts(c.findViewById(R.id.order_confirm_lv)));
		assertEquals("￥238.50", text(c, R.id.order_confirm_sum));
		Activity s = click(c, R.id.btm_btn);
		assertTrue(s instanceof SelectPayModeActivity);
		assertEquals("￥238.50", text(s, R.id.pay_money_top));
	}

	@Test
	public void parkingFeeOfChosenSpaceMonthAndPlate() {
		// Owner 2 already has a community and space A-018, so no invite-code dialog appears.
		Activity a = click(login("13800000002", "123456"), R.id.home_parking_fee);
		Spinner spaces = a.findViewById(R.id.parking_spaces_number);
		waitFor(() -> spaces.getCount() > 0);
		assertEquals("A-018", spaces.getSelectedItem());
		a.findViewById(R.id.parking_fee_pay_month).performClick();
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The DatePicker month is zero-based, so 5 is June, and the field then reads "2024-06".
		d.updateDate(2024, 5, 1);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("2024-06", text(a, R.id.parking_fee_pay_month));
		((EditText) a.findViewById(R.id.parking_fee_car_plate)).setText("桂B54321");
		Activity c = click(a, R.id.btm_btn);
		// The confirmation total is filled in from a reply, so the test waits until it is no
		// longer empty.
		waitFor(() -> text(c, R.id.order_confirm_sum).length() > 0);
		assertEquals("车位编号：A-018", text(c, R.id.order_pay_detail));
		assertEquals("2024-06|￥150.00元|", texts(c.findViewById(R.id.order_confirm_lv)));
		assertEquals("￥150.00", text(c, R.id.order_confirm_sum));
		Activity s = click(c, R.id.btm_btn);
		assertEquals("￥150.00", text(s, R.id.pay_money_top));
		// The plate travels to the pay-mode screen inside the SerializableMap extra "sm", under
		// the key "carplate".
		assertEquals("桂B54321", ((SerializableMap) s.getIntent().getSerializableExtra("sm")).getMap().get("carplate"));
		pay((SelectPayModeActivity) s);
		// The negative button cancels the order, which starts an activity and shows the "订单已取消"
		// toast.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(() -> shadowOf(s).peekNextStartedActivity() != null);
		assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void parkingFeeOfSeveralRowsTotalsThemAll() {
		// Two rows for the same space are totalled: 150.00 + 50.50 = 200.50, shown on both the
		// confirmation and pay-mode screens.
		server.answerNext("parkingfee", "{\"code\":\"1\",\"msg\":\"\",\"data\":[{\"ParkingCode\":\"A-018\",\"ParkingMoney\":\"150.00\"},"
				+ "{\"ParkingCode\":\"A-018\",\"ParkingMoney\":\"50.50\"}]}");
		Activity a = click(login("13800000002", "123456"), R.id.home_parking_fee);
		Spinner spaces = a.findViewById(R.id.parking_spaces_number);
		waitFor(() -> spaces.getCount() > 0);
		((EditText) a.findViewById(R.id.parking_fee_car_plate)).setText("桂B54321");
		Activity c = click(a, R.id.btm_btn);
		waitFor(() -> text(c, R.id.order_confirm_sum).length() > 0);
		assertEquals("￥200.50", text(c, R.id.order_confirm_sum));
		assertEquals("￥200.50", text(click(c, R.id.btm_btn), R.id.pay_money_top));
	}

	@Test
	public void parkingFeeWithoutSpaceShowsPrompt() {
		// Owner 1, once bound, has no parking space. The screen shows the prompt, leaves the
		// spinner empty and keeps the pay button disabled.
		Activity a = bound(R.id.home_parking_fee);
		waitFor(() -> a.findViewById(R.id.parking_fee_prompt).getVisibility() == View.VISIBLE);
		assertEquals(0, ((Spinner) a.findViewById(R.id.parking_spaces_number)).getCount());
		assertFalse(a.findViewById(R.id.btm_btn).isClickable());
	}

	@Test
	public void unpaidOrderCancelledThenPayAgainSubmits() {
		SelectPayModeActivity s = payMode(2);
		pay(s);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("亲~订单已经生成!", shadowOf(d).getMessage());
		assertEquals("重新支付", d.getButton(DialogInterface.BUTTON_POSITIVE).getText());
		d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(() -> shadowOf(s).peekNextStartedActivity() != null);
		// Cancelling from the unpaid dialog returns to the tabs.
		assertEquals(TabActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
		assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());
		// Paying again after a cancel produces the same dialog, so the cancelled order does not
		// block a new submit.
		pay(s);
		assertEquals("亲~订单已经生成!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void paidOrderShowsPaySuccess() {
		SelectPayModeActivity s = payMode(1);
		// With the flag on, the pay task reports the order as paid, so pay waits for
		// PaySuccessActivity and not for a dialog.
		PayTask.setPaidForTest(true);
		pay(s);
		Activity p = next(s);
		assertTrue(p instanceof PaySuccessActivity);
		assertEquals("支付宝", text(p, R.id.pay_success_payway));
		// The order number is "PO", then eight digits, then "0101".
		assertTrue(text(p, R.id.pay_success_orderNo).matches("PO\\d{8}0101"));
		// Only the first bill was ticked, so the paid amount is 100.00 + 20.50 = 120.50.
		assertEquals("￥120.50", text(p, R.id.pay_success_sumPrice));
		// the backend has learnt of the payment: the paid bill is no longer offered
		TabActivity tabs = (TabActivity) click(p, R.id.btm_btn);
		ListView bills = click(tabs, R.id.home_property_fee).findViewById(R.id.property_fee_detailed_lv);
		waitFor(() -> bills.getChildCount() == 1);
		assertTrue(texts(bills).startsWith("2024-05|"));
		// Shows the My tab's page, which holds person_my_bill_layout, before that view is clicked.
		TabActivity.mTabHost.setCurrentTab(TabActivity.TAB_MY);
		idle();
		ListView mine = page(((MyBillActivity) click(tabs, R.id.person_my_bill_layout)).findViewById(R.id.viewPager), 0);
		waitFor(() -> mine.getChildCount() == 2);
		// texts(mine) is passed as the failure message, so a mismatch prints what the list
		// actually held.
		assertTrue(texts(mine), texts(mine).matches("2024-04\\|1栋1单元101\\|已缴费\\|.*\\|2024-05\\|1栋1单元101\\|待支付\\|.*"));
	}

	@Test
	public void myBillsByMonthOnTwoTabs() {
		TabActivity tabs = login("13800000002", "123456");
		// the first answer holds no bills; the next ones still show
		server.answerNext("mypaylist", "{\"code\":\"1\",\"msg\":\"\",\"data\":\"\"}");
		TabActivity.mTabHost.setCurrentTab(TabActivity.TAB_MY);
		idle();
		MyBillActivity b = (MyBillActivity) click(tabs, R.id.person_my_bill_layout);
		ViewPager pager = b.findViewById(R.id.viewPager);
		// The strip of tab labels is the first child of the tabs view, and its children are the
		// clickable labels.
		ViewGroup strip = (ViewGroup) ((ViewGroup) b.findViewById(R.id.tabs)).getChildAt(0);
		assertEquals("物业费|停车费|", texts(strip));
		ListView property = page(pager, 0), parking = page(pager, 1);
		waitFor(() -> property.getChildCount() == 2 && parking.getChildCount() == 1);
		assertEquals("2024-04|2栋1单元202|已缴费|物业管理费|￥80.00|公摊电费|￥16.00|合计：￥96.00|"
				+ "2024-05|2栋1单元202|待支付|物业管理费|￥80.00|公摊电费|￥17.20|合计：￥97.20|", texts(property));
		// Tapping the second label moves the pager to item 1, the parking page.
		strip.getChildAt(1).performClick();
		idle();
		assertEquals(1, pager.getCurrentItem());
		assertEquals("2024-04|已缴费|A-018|￥150.00|合计：￥150.00|", texts(parking));
	}

	/**
	 * getItem(i) must return the fragment the pager already shows. Its view is dereferenced
	 * directly, so a fragment that is not yet attached would throw.
	 */
	private static ListView page(ViewPager pager, int i) {
		return ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView()
				.findViewById(R.id.handle_order_listview);
	}
}
