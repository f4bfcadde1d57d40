// Stand-in for the Alipay payment SDK: answers "cancelled" unless a test has made it pay.
// When it pays, it first tells the order's notify_url of the payment, as the payment service does.
package com.alipay.sdk.app;

import android.app.Activity;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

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
		notifyPaid(field(orderInfo, "notify_url"), field(orderInfo, "out_trade_no"));
		return "resultStatus={9000};memo={};result={out_trade_no=\"" + field(orderInfo, "out_trade_no")
				+ "\"&total_fee=\"" + field(orderInfo, "total_fee") + "\"&success=\"true\"}";
	}

	// Posts the notice of payment to the merchant's server.
	private static void notifyPaid(String url, String tradeNo) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			c.setDoOutput(true);
			c.getOutputStream().write(("out_trade_no=" + URLEncoder.encode(tradeNo, "UTF-8") + "&trade_status=TRADE_SUCCESS").getBytes("UTF-8"));
			c.getInputStream().close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// The value of key="value" in the order string.
	private static String field(String s, String key) {
		int i = s.indexOf(key + "=\"") + key.length() + 2;
		return s.substring(i, s.indexOf('"', i));
	}
}
