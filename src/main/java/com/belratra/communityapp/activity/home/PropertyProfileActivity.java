/*
 * Shows a fixed property profile screen: it inflates its layout and sets the inherited title bar
 * to the heading 物业简介 with its first flag set to true.
 */
package com.belratra.communityapp.activity.home;

import android.os.Bundle;

import com.belratra.communityapp.activity.BaseActivity;
import com.belratra.communityapp.activity.R;
import com.belratra.communityapp.views.TitleBarView;

public class PropertyProfileActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_property_profile);
		initViews();
	}
	
	private void initViews() {
		titleBar = (TitleBarView) findViewById(R.id.titleBar_id);
		titleBar.setTitleBar(true, "物业简介");
	}
	
}
