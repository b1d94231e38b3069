/*
 * Calls the base onSetContent before touching webView. It then titles the page and loads the url
 * of the ActionListVo passed in.
 */
package com.fenrerel.ecard.ui.activity;

import android.os.Bundle;

import com.fenrerel.ecard.models.vos.ActionListVo;
import com.fenrerel.ecard.ui.base.BaseWebViewActivity;

/**
 * An activity's page: the ActionListVo of the "data" extra, its title and its page at url.
 */
public class ActionDetailActivity extends BaseWebViewActivity {
	@Override
	protected void onSetContent(Bundle savedInstanceState) {
		super.onSetContent(savedInstanceState);
		ActionListVo action = (ActionListVo) getIntent().getSerializableExtra("data");
		setTitle(action.title);
		webView.loadUrl(action.url);
	}
}
