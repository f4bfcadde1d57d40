/*
 * Singleton client that sends each request to a server handler chosen by method name. The request
 * body is always a PostModel, serialized by ModelToJson into a form field named json. The
 * overloads differ in what travels beside it: nothing, extra string fields from a map, or a
 * caller-built RequestParams that can carry files. bhGet sends the same field as a GET query.
 */
package com.bh.bhhttplib.http;

import android.content.Context;

import com.bh.bhhttplib.common.BHCommon;
import com.bh.bhhttplib.common.ModelToJson;
import com.bh.bhhttplib.model.PostModel;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import java.util.Map;

public class BH_AsyncHttpClient extends AsyncHttpClient {
	private BH_AsyncHttpClient() {

	}	
	public static BH_AsyncHttpClient getInstance() {
		return BH_AsyncHttpClientHolder.instance;
	}
	private static class BH_AsyncHttpClientHolder {
		private static BH_AsyncHttpClient instance = new BH_AsyncHttpClient();
	}
	protected void method() {
		System.out.println("BH_AsyncHttpClient");

	}

	@Override
	public RequestHandle post(Context context, String url, RequestParams params, ResponseHandlerInterface responseHandler) {
		return super.post(context, url, params, responseHandler);
	}

	public  RequestHandle bhpost(Context context,String methodName,PostModel pitem, ResponseHandlerInterface responseHandler) {
	    RequestParams params = new RequestParams();
		// The method name picks the endpoint, and pitem must not be null because the serializer
		// calls its getters.
		String _url=GetUrl(methodName);
		String json=ModelToJson.PostModelToJsonStr(pitem);				
		params.put("json", json);
		return post(context, _url, params, responseHandler);
	}
	
	//map传递除model实体类以外的其他参数
	public RequestHandle bhpost(Context context,String methodName, Map<String, String> map, PostModel pitem, ResponseHandlerInterface responseHandler) {
		String _url=GetUrl(methodName);
		String json=ModelToJson.PostModelToJsonStr(pitem);
		RequestParams params = new RequestParams();
		params.put("json", json);
		if(map!=null&&!map.equals("")){
		// Each entry becomes its own form field beside json, rather than a member inside the JSON.
		for (Map.Entry<String, String> entry : map.entrySet()) {
   		  	String strkey = entry.getKey();
   		  	String strvale = entry.getValue();
   		  	params.put(strkey, strvale);
    	} }
		return post(context, _url, params, responseHandler);
	}
	
	//params传递file类型参数
	public RequestHandle bhpost(Context context,String methodName, Map<String, String> map, PostModel pitem, RequestParams params, ResponseHandlerInterface responseHandler) {
		String _url=GetUrl(methodName);
		String json=ModelToJson.PostModelToJsonStr(pitem);
		// The caller's RequestParams is filled in place, so any files it already holds are posted
		// together with json and the map fields.
		params.put("json", json);
		if(map!=null&&!map.equals("")){
		for (Map.Entry<String, String> entry : map.entrySet()) {
   		  	String strkey = entry.getKey();
   		  	String strvale = entry.getValue();
   		  	params.put(strkey, strvale);
    	} }
		return post(context, _url, params, responseHandler);
	}
	
	public  RequestHandle bhGet(Context context,String methodName,PostModel pitem, ResponseHandlerInterface responseHandler) {
	    RequestParams params = new RequestParams();
		String _url=GetUrl(methodName);
		String json=ModelToJson.PostModelToJsonStr(pitem);				
		params.put("json", json);
		// For GET, the same json text is placed in the query string.
		return get(context, _url, params, responseHandler);
	}
	
	/**
	 * 接口请求URL处理
	 */
	private String GetUrl(String methodName){
		// A method name such as "Login" resolves to the base URL followed by /Login.ashx.
		return BHCommon.GetUrl()+"/"+String.format("%s.ashx", methodName);
	}
	
	
}
