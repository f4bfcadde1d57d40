/*
 * Checks custom views, adapters and models outside any app screen. Each test starts a bare
 * Activity only to have a Context, then builds the widget or adapter by hand and drives it
 * directly. Covers EmbeddedListView inside a ScrollView, the total row of two charge adapters,
 * PropertyFeeAdpter's running sum and submit state, and serializing PicModel.
 */
package com.belratra.communityapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.graphics.Bitmap;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belratra.communityapp.activity.R;
import com.belratra.communityapp.adapter.home.BillChargeAdapter;
import com.belratra.communityapp.adapter.home.PropertyFeeAdpter;
import com.belratra.communityapp.adapter.my.FeeDetailAdapter;
import com.belratra.communityapp.model.BillModel;
import com.belratra.communityapp.model.ChargeModel;
import com.belratra.communityapp.model.PicModel;
import com.belratra.communityapp.views.EmbeddedListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class ViewRulesTest extends AppTestBase {
	/**
	 * Forty rows cannot fit in a page 300 px tall, so having 40 children after layout shows that
	 * EmbeddedListView lays out every row, not only the visible ones.
	 */
	@Test
	public void embeddedListShowsAllRowsInsideAScrollingPage() {
		Activity a = start(Activity.class, new Intent());
		ScrollView page = new ScrollView(a);
		EmbeddedListView list = new EmbeddedListView(a, null);
		list.setAdapter(new ArrayAdapter<String>(a, android.R.layout.simple_list_item_1, Collections.nCopies(40, "row")));
		page.addView(list);
		a.setContentView(page);
		page.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
		page.layout(0, 0, 480, 300);
		assertEquals(40, list.getChildCount());
	}

	@Test
	public void theTotalRowOfAChargeListShowsNoRecycledCharge() {
		Activity a = start(Activity.class, new Intent());
		List<ChargeModel> charges = new Gson().fromJson("[{\"FeeName\":\"物业管理费\",\"FeeMoney\":\"100.00\"}]", new TypeToken<List<ChargeModel>>() {
		}.getType());
		// BillChargeAdapter and FeeDetailAdapter are run through the same steps; both use the
		// my_bill_charge_* ids.
		for (BaseAdapter adapter : new BaseAdapter[] { new BillChargeAdapter(a, charges, "合计：￥100.00元"), new FeeDetailAdapter(a, charges, "合计：￥100.00") }) {
			View row = adapter.getView(0, null, null);
			assertEquals("物业管理费", ((TextView) row.findViewById(R.id.my_bill_charge_name_tv)).getText().toString());
			row = adapter.getView(1, row, null);
			assertEquals("", ((TextView) row.findViewById(R.id.my_bill_charge_name_tv)).getText().toString());
			assertEquals("", ((TextView) row.findViewById(R.id.my_bill_charge_fee_tv)).getText().toString());
		}
	}

	/**
	 * Ticking both bills adds 97.20 + 99.99 = 197.19. Unticking both leaves submit unclickable.
	 * The first bill is then ticked and the list replaced, first with an empty one and then with
	 * the original bills. Ticking only the second bill must show 99.99, not 197.19, so the earlier
	 * 97.20 must not carry over into the new list.
	 */
	@Test
	public void billSumComesBackToZeroAndStartsAgainWithANewList() {
		Activity a = start(Activity.class, new Intent());
		TextView sum = new TextView(a);
		Button submit = new Button(a);
		List<BillModel> bills = new ArrayList<BillModel>();
		for (String total : new String[] { "97.20", "99.99" }) {
			BillModel b = new BillModel();
			b.setTotal(total);
			bills.add(b);
		}
		PropertyFeeAdpter adapter = new PropertyFeeAdpter(a, bills, sum, submit);
		CheckBox first = adapter.getView(0, null, null).findViewById(R.id.property_fee_month_cb);
		CheckBox second = adapter.getView(1, null, null).findViewById(R.id.property_fee_month_cb);
		first.performClick();
		second.performClick();
		assertEquals("197.19", sum.getText().toString());
		first.performClick();
		second.performClick();
		assertFalse("nothing checked: no submit", submit.isClickable());
		// a new list while a bill is checked: the sum starts again
		first.performClick();
		adapter.UpDateList(new ArrayList<BillModel>());
		assertFalse(submit.isClickable());
		adapter.UpDateList(bills);
		adapter.getView(1, null, null).findViewById(R.id.property_fee_month_cb).performClick();
		assertEquals("99.99", sum.getText().toString());
		assertTrue(submit.isClickable());
	}

	@Test
	public void aPictureWithItsThumbnailCanBeSerialized() throws Exception {
		PicModel pic = new PicModel();
		// writeObject throws NotSerializableException if any field of PicModel, bitmap included,
		// cannot be serialized, so finishing without an exception is the check.
		pic.setBitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
		pic.setPicFile(new File("a.jpg"));
		new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(pic);
	}
}
