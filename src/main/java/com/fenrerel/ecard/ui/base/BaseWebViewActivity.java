/*
 * Sets up the shared WebView for subclasses, which call super.onSetContent first and then load a
 * page.
 */
package com.fenrerel.ecard.ui.base;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenrerel.activities.BaseActivity;
import com.fenrerel.dyecard.R;

/**
 * A title bar over a WebView (base_web_view); links open inside it, and back goes back in it.
 */
public class BaseWebViewActivity extends BaseActivity {
	protected WebView webView;

	@Override
	protected void onSetContent(Bundle savedInstanceState) {
		setContentView(R.layout.base_web_view);
		webView = (WebView) findViewById(R.id._web_view);
		// JavaScript is on for every page shown here.
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient makes clicked links load in this view instead of being handed to a
		// browser app.
		webView.setWebViewClient(new WebViewClient());
	}

	@Override
	public void onBackPressed() {
		// Back walks the page history first and leaves the screen only when there is no history
		// left.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
