/*
 * Singleton client that posts one form field named json to paths under BHCommon.WEB_URL. Each
 * bhpost overload builds that JSON by hand from a string map and a quoted action, plus pageIndex
 * and pageSize in the paged variant. It logs the pieces, then sends them through the overridden
 * post, which forwards to the library. Every call on the shared instance overwrites the action and
 * json fields.
 */
package com.bh.bhhttplib.http;

import android.content.Context;
import android.util.Log;

import com.bh.bhhttplib.common.BHCommon;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import java.util.Map;

public class BHAsyncHttpClient extends AsyncHttpClient {

	private BHAsyncHttpClient() {

	}

	/**
	 * Holder idiom: the instance is created when getInstance first loads the holder class, and JVM
	 * class initialisation makes that happen once.
	 */
	public static BHAsyncHttpClient getInstance() {
		return BHAsyncHttpClientHolder.instance;
	}

	private static class BHAsyncHttpClientHolder {
		private static BHAsyncHttpClient instance = new BHAsyncHttpClient();
	}

	protected void method() {
		System.out.println("BHAsyncHttpClient");

	}

	@Override
	public RequestHandle post(Context context, String url, RequestParams params, ResponseHandlerInterface responseHandler) {

		return super.post(context, url, params, responseHandler);
	}

	private String murl="http://192.168.1.111:801";

	private static String quote(String value) {
		return new Gson().toJson(String.valueOf(value));
	}

	/**
	 * Emits a bare JSON number when the text parses as a long, and a JSON string otherwise: "20"
	 * gives 20, while "abc" gives "abc" with quotes.
	 */
	private static String numberValue(String value) {
		try {
			return String.valueOf(Long.parseLong(value));
		} catch (NumberFormatException e) {
			return new Gson().toJson(value);
		}
	}

	private String action;

	private String json;

	public RequestHandle bhpost(Context context, String url, Map<String, String> map, String maction, ResponseHandlerInterface responseHandler) {
		String mstr = "";
		// The url argument is a path appended to the base, so "/api" yields the base followed by
		// /api.
		url = BHCommon.WEB_URL + url;
		action = quote(maction); // action请求和json中参数 ，由外部传入

		RequestParams params = new RequestParams();

		if (map != null && !map.isEmpty()) {
			for (Map.Entry<String, String> entry : map.entrySet()) {
				String strkey = entry.getKey();
				String strvale = entry.getValue();
				mstr += quote(strkey) + ":" + quote(strvale) + ",";
			}

			// Every entry ends with a comma, so cutting at the last comma drops only the trailing
			// one. An empty map takes the else branch instead, where lastIndexOf would return -1
			// and substring would throw.
			mstr = mstr.substring(0, mstr.lastIndexOf(','));
			json = "{\"jsonEntity\":{" + mstr + "},\"action\":" + action + "}";
		} else {
			json = "{\"jsonEntity\":{},\"action\":" + action + "}";

		}
		Log.i("Log.i", "mstr== " + mstr);
		Log.i("Log.i", "action== " + action);
		Log.i("Log.i", "url== " + url);
		Log.i("Log.i", "json== " + json);
		
		params.put("json", json);

		return post(context, url, params, responseHandler);
	}

	public RequestHandle bhpost(Context context, String url, Map<String, String> map, String pageIndex, String pageSize, String maction, ResponseHandlerInterface responseHandler) {
		String mstr = "";
		url = BHCommon.WEB_URL + url;
		action = quote(maction); // action请求和json中参数 ，由外部传入

		RequestParams params = new RequestParams();

		if (map != null && !map.isEmpty()) {
			for (Map.Entry<String, String> entry : map.entrySet()) {
				String strkey = entry.getKey();
				String strvale = entry.getValue();
				mstr += quote(strkey) + ":" + quote(strvale) + ",";
			}

			mstr = mstr.substring(0, mstr.lastIndexOf(','));
			// Keys come in map entry order, then pageIndex, pageSize and action, for example
			// {"jsonEntity":{"id":"7"},"pageIndex":1,"pageSize":10,"action":"list"}.
			json = "{\"jsonEntity\":{" + mstr + "},\"pageIndex\":" + numberValue(pageIndex) + "," + "\"pageSize\":" + numberValue(pageSize) + "," + "\"action\":" + action + "}";
		} else {
			json = "{\"jsonEntity\":{},\"pageIndex\":" + numberValue(pageIndex) + "," + "\"pageSize\":" + numberValue(pageSize) + "," + "\"action\":" + action + "}";

		}
		Log.i("Log.i", "mstr== " + mstr);
		Log.i("Log.i", "action== " + action);
		Log.i("Log.i", "url== " + url);
		Log.i("Log.i", "json== " + json);
		params.put("json", json);

		return post(context, url, params, responseHandler);
	}

}
