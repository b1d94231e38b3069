/*
 * Loads the page named by the "url" extra into the inherited WebView, titled by the "title" extra.
 */
package com.fenrerel.ecard.ui.activity;

import android.os.Bundle;

import com.fenrerel.ecard.ui.base.BaseWebViewActivity;

/**
 * Shows the page of the "url" extra under the "title" extra.
 */
public class WebViewActivity extends BaseWebViewActivity {
	@Override
	protected void onSetContent(Bundle savedInstanceState) {
		// The super call creates webView; calling loadUrl before it would use a null field.
		super.onSetContent(savedInstanceState);
		setTitle(getIntent().getStringExtra("title"));
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
