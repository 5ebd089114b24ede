/*
 * Loads the URL passed in under "webUrl" in a WebView and hides the progress view once a page
 * finishes.
 */
package com.fenredor.wubendistribution;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 网页：打开 extra "webUrl"，离开时返回 RESULT_OK
 */
public class WebActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web);
		// This is set before anything loads, so the caller gets RESULT_OK however the screen is
		// left, including by the back key.
		setResult(RESULT_OK);

		final View progress = findViewById(R.id.progress);
		WebView webView = (WebView) findViewById(R.id.webView);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				progress.setVisibility(View.GONE);
			}
		});
		webView.loadUrl(getIntent().getStringExtra("webUrl"));
	}
}
