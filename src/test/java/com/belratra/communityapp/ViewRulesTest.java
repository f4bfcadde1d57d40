package com.belratra.communityapp;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ScrollView;

import com.belratra.communityapp.views.EmbeddedListView;

import java.util.Collections;

import org.junit.Test;

public class ViewRulesTest extends AppTestBase {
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
}
