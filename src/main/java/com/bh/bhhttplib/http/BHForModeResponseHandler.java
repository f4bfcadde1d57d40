package com.bh.bhhttplib.http;

import com.bh.bhhttplib.common.JsonToMode;
import com.bh.bhhttplib.model.BaseModel;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

/**
 * Parses the reply envelope and hands its data on as a T. Code 1 goes to onSuccess, any other
 * code to onFailure with the raw body; an unreadable body gives onSuccess with a null model.
 */
public abstract class BHForModeResponseHandler<T> extends TextHttpResponseHandler {

	private Class<T> cls;

	public BHForModeResponseHandler(Class<T> cls) {
		this.cls = cls;
	}

	public abstract void onSuccess(int statusCode, Header[] headers, String responseString, Object model);

	public abstract void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, Throwable error);

	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseString) {
		BaseModel mode = parseJson(responseString, BaseModel.class);
		if (mode == null || "1".equals(mode.getCode()))
			onSuccess(statusCode, headers, responseString, mode == null ? null : parseJson(mode.getData(), cls));
		else
			onFailure(statusCode, headers, null, responseString, null);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		onFailure(statusCode, headers, throwable, responseString, throwable);
	}

	/** Json 转实体，失败返回 null */
	public <E> E parseJson(String json, Class<E> cls) {
		return cls.cast(JsonToMode.JsonToEntity(json, cls));
	}
}
