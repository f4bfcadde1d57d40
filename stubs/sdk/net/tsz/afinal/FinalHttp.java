// Stand-in for the afinal library's HTTP client: downloads with loopj, callbacks on the caller's looper.
package net.tsz.afinal;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import java.io.File;

import net.tsz.afinal.http.AjaxCallBack;

import org.apache.http.Header;

/**
 * Downloads through loopj's AsyncHttpClient rather than afinal's own client, relaying loopj's
 * start, progress, success and failure events to the AjaxCallBack.
 */
public class FinalHttp {

	public void download(String url, String target, final AjaxCallBack<File> cb) {
		new AsyncHttpClient().get(url, new FileAsyncHttpResponseHandler(new File(target)) {
			@Override
			public void onStart() {
				cb.onStart();
			}

			@Override
			public void onProgress(long bytesWritten, long totalSize) {
				cb.onLoading(totalSize, bytesWritten);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, File file) {
				cb.onSuccess(file);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable t, File file) {
				cb.onFailure(t, statusCode, t.getMessage());
			}
		});
	}
}
