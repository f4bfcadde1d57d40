/*
 * Shows the result of a finished payment from Intent extras: the method code, order number and
 * total. The bottom button and the back key both return the user to TabActivity.
 */
package com.belratra.communityapp.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.belratra.communityapp.activity.BaseActivity;
import com.belratra.communityapp.activity.R;
import com.belratra.communityapp.activity.TabActivity;
import com.belratra.communityapp.views.TitleBarView;

/**
 * 支付成功页
 */
public class PaySuccessActivity extends BaseActivity implements View.OnClickListener {
	private TextView pay_success_payway, pay_success_orderNo,
			pay_success_sumPrice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_success);
		initViews();
	}

	@SuppressWarnings("deprecation")
	private void initViews() {
		titleBar = (TitleBarView) findViewById(R.id.titleBar_id);
		titleBar.setTitleBar(false, "支付成功");
		pay_success_payway = (TextView) findViewById(R.id.pay_success_payway);
		pay_success_orderNo = (TextView) findViewById(R.id.pay_success_orderNo);
		pay_success_sumPrice = (TextView) findViewById(R.id.pay_success_sumPrice);
		bottomBtn = initBottomBtn("返回首页");
		// Codes 10, 20 and 30 map to three method labels; a missing extra defaults to 0, and that
		// or any other value leaves the label empty.
		int paycode = getIntent().getIntExtra("payway", 0);
		String payway = "";
		if (paycode == 10) {
			payway = "支付宝";
		} else if (paycode == 20) {
			payway = "微信钱包";
		} else if (paycode == 30) {
			payway = "网银";
		}
		pay_success_payway.setText(payway);
		pay_success_orderNo.setText(getIntent().getStringExtra("orderNo"));
		pay_success_sumPrice.setText(getIntent().getStringExtra("sumPrice"));
		bottomBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btm_btn:
			intent.setClass(this, TabActivity.class);
			// CLEAR_TOP finishes the activities above an existing TabActivity in the task instead
			// of stacking a new copy on top.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			intent.setClass(this, TabActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		// Returns false for every key, including back after TabActivity is started, and does not
		// call the superclass.
		return false;
	}
}
