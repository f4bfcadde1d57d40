/*
 * Text response handler that turns a successful body into a BaseModel and passes it to the
 * subclass's onMySuccess. Failures go to a five-argument onFailure that subclasses implement. Both
 * callbacks are delivered through postRunnable from a parser runnable. That runnable runs on a new
 * thread in async mode, and inline when the handler is synchronous or uses the pool thread.
 */
package com.bh.bhhttplib.http;

import android.util.Log;

import com.bh.bhhttplib.common.JsonToMode;
import com.bh.bhhttplib.model.BaseModel;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.apache.http.HttpStatus;

public abstract class BH_ResultModelHttpResponseHandler extends TextHttpResponseHandler {

	private static final String LOG_TAG = "BH_ResultModelHttpResponseHandler";

	public  BH_ResultModelHttpResponseHandler(){
		this(DEFAULT_CHARSET);
	}
	public  BH_ResultModelHttpResponseHandler(String encoding){
		super(encoding);
	}
	/**
	 * On the library failure path it receives the same throwable twice, once as error and once as
	 * throwable. After a parse error it gets the parse exception as error and null as throwable.
	 */
	public abstract void onFailure(int statusCode, Header[] headers, Throwable error, String responseString, Throwable throwable);
	
	public abstract void onMySuccess(int statusCode, Header[] headers, String responseString, BaseModel model);

	@Override
	public void onFailure(final int statusCode, final Header[] headers, final String responseString, final Throwable throwable) {

		if (responseString != null) {
			Runnable parser = new Runnable() {
				@Override
				public void run() {
					try {
						postRunnable(new Runnable() {
							@Override
							public void run() {
								onFailure(statusCode, headers, throwable, responseString, throwable);
							}
						});
					} catch (final Throwable t) {
						Log.d(LOG_TAG, "parseResponse thrown an problem", t);
						postRunnable(new Runnable() {
							@Override
							public void run() {
								onFailure(statusCode, headers, throwable, responseString, throwable);
							}
						});
					}
				}
			};
			if (!getUseSynchronousMode() && !getUsePoolThread())
				new Thread(parser).start();
			else
				parser.run();
		} else {
			// With no body, the subclass is called directly on this thread, with the original
			// throwable as error and null for both body and throwable.
			onFailure(statusCode, headers, throwable, null, null);
		}
	}

	@Override
	public void onSuccess(final int statusCode, final Header[] headers, final String responseString) {
		// A 204 No Content reply skips parsing and reaches onMySuccess with a null body and a null
		// model.
		if (statusCode != HttpStatus.SC_NO_CONTENT) {
			Log.i("Log.i", "statusCode== "+statusCode);
			Log.i("Log.i", "HttpStatus== "+HttpStatus.SC_NO_CONTENT);			
			Log.i("Log.i", "responseString== "+responseString);
			
			Runnable parser = new Runnable() {
				@Override
				public void run() {
					try {
						postRunnable(new Runnable() {
							@Override
							public void run() {
								// Parsing runs inside the posted runnable, so the model is built
								// where onMySuccess runs.
								BaseModel model=(BaseModel)JsonToMode.JsonToEntity(responseString, BaseModel.class);
								onMySuccess(statusCode, headers, responseString, model);
							}
						});												
					} catch (final Throwable t) {
						Log.d(LOG_TAG, "parseResponse thrown an problem", t);
						Log.i("Log.i", "返回Json格式数据有误数据解析出错");
						postRunnable(new Runnable() {
							@Override
							public void run() {
								onFailure(statusCode, headers,t, responseString, null);
							}
						});
					}
				}
			};
			if (!getUseSynchronousMode() && !getUsePoolThread())
				new Thread(parser).start();
			else
				parser.run();
		} else {
			onMySuccess(statusCode, headers, null, null);
		}
	}
}
