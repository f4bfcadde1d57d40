package com.belratra.communityapp.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bh.bhhttplib.common.BHCommon;
import com.belratra.communityapp.views.TitleBarView;

/**
 * Shows the page of the "url" extra (server-relative unless it starts with http) under the "title"
 * extra. The back arrow steps back through the pages; the close word, shown unless "isShowClose"
 * is false, leaves at once.
 */
public class WebViewActivity extends BaseActivity {

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		webView = (WebView) findViewById(R.id.webView);
		// Links open here, not in the browser.
		webView.setWebViewClient(new WebViewClient());
		String url = getIntent().getStringExtra("url");
		webView.loadUrl(url.startsWith("http") ? url : BHCommon.WEB_URL + url);

		titleBar = (TitleBarView) findViewById(R.id.titleBar_id);
		titleBar.setOnWebTitleBarListener(new TitleBarView.OnWebTitleBarListener() {
			@Override
			public void onTitleBarLayout(ImageView backImg, TextView titleText, Button titleBar_right_btn) {
				backImg.setVisibility(View.VISIBLE);
				backImg.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (webView.canGoBack()) {
							webView.goBack();
						} else {
							finish();
						}
					}
				});
				titleText.setText(getIntent().getStringExtra("title"));
				if (getIntent().getBooleanExtra("isShowClose", true)) {
					titleBar_right_btn.setVisibility(View.VISIBLE);
					titleBar_right_btn.setText("关闭");
					titleBar_right_btn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							finish();
						}
					});
				}
			}
		});
	}
}
