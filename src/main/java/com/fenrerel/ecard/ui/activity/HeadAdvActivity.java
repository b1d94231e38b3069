/*
 * Calls the base onSetContent before using webView and then titles the page with the ad. The
 * branch tests only for type 1, so any other type, not just 2, is shown as HTML content.
 */
package com.fenrerel.ecard.ui.activity;

import android.os.Bundle;

import com.fenrerel.ecard.models.vos.HeadAdvVo;
import com.fenrerel.ecard.ui.base.BaseWebViewActivity;
import com.fenrerel.libs.LibConfig;

/**
 * A head ad (the HeadAdvVo of the "data" extra) under its title: type 1 shows the web page at its
 * url, type 2 its own HTML content, whose images resolve against the site root.
 */
public class HeadAdvActivity extends BaseWebViewActivity {
	@Override
	protected void onSetContent(Bundle savedInstanceState) {
		super.onSetContent(savedInstanceState);
		HeadAdvVo adv = (HeadAdvVo) getIntent().getSerializableExtra("data");
		setTitle(adv.title);
		if (adv.type == 1) {
			webView.loadUrl(adv.url);
		} else {
			webView.loadDataWithBaseURL(LibConfig.getImageUrl(""), adv.content, "text/html", "UTF-8", null);
		}
	}
}
