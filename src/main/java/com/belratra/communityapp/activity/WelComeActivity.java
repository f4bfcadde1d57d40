/*
 * Shows the welcome layout for two seconds, then sets TabActivity's one-time update and auto-login
 * flags. It then opens either the app guide on first launch or TabActivity, and finishes itself.
 * The first-launch flag is read from the "first_pref" preferences, and changeParams sets it to
 * false, so the guide appears only once. Resume and pause are forwarded to JPush.
 */
package com.belratra.communityapp.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import cn.jpush.android.api.JPushInterface;

/**
 * Title:WelComeActivity.java
 * </p>
 * Description:启动欢迎页
 * </p>
 */
public class WelComeActivity extends BaseActivity {

	private boolean isFirstIn = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome_layout);
		// Defaults to true, so a fresh install, which has no stored value, goes to the guide.
		isFirstIn = getSharedPreferences("first_pref", MODE_PRIVATE).getBoolean("isFirstIn", true);
		
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Both flags are set on either path; TabActivity clears each one when it consumes
				// it.
				TabActivity.isCheckUpdate = true;
				TabActivity.isCheckAutolog = true;
				if (isFirstIn) {
					changeParams();
					intent.setClass(WelComeActivity.this, AppGuideActivity.class);
				} else {
					intent.setClass(WelComeActivity.this, TabActivity.class);
				}
				startActivity(intent);
				finish();
			}
		}, 2000);
	}

	private void changeParams() {
		SharedPreferences preferences = getSharedPreferences("first_pref", MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("isFirstIn", false);
		// commit writes synchronously, so the flag is stored before the guide opens.
		editor.commit();
	}

	@Override
	protected void onResume() {
		JPushInterface.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		JPushInterface.onPause(this);
		super.onPause();
	}
}
