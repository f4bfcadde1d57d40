// Stand-in for the Alipay payment SDK: answers "cancelled" unless a test has made it pay.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	private static boolean paid;

	public PayTask(Activity activity) {
	}

	// For tests only.
	public static void setPaidForTest(boolean p) {
		paid = p;
	}

	public String pay(String orderInfo, boolean showLoading) {
		if (!paid) {
			return "resultStatus={6001};memo={用户中途取消};result={}";
		}
		return "resultStatus={9000};memo={};result={out_trade_no=\"" + field(orderInfo, "out_trade_no")
				+ "\"&total_fee=\"" + field(orderInfo, "total_fee") + "\"&success=\"true\"}";
	}

	// The value of key="value" in the order string.
	private static String field(String s, String key) {
		int i = s.indexOf(key + "=\"") + key.length() + 2;
		return s.substring(i, s.indexOf('"', i));
	}
}
