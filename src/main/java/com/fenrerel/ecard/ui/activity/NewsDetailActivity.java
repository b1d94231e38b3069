/*
 * Shows one news article as a web page: it reads the NewsInfo passed as the "data" extra and loads
 * its page into the inherited webView.
 */
package com.fenrerel.ecard.ui.activity;

import android.os.Bundle;

import com.fenrerel.ecard.models.vos.NewsInfo;
import com.fenrerel.ecard.ui.base.BaseWebViewActivity;

public class NewsDetailActivity extends BaseWebViewActivity {

@Override
public void onCreate(Bundle savedInstanceState) {
super.onCreate(savedInstanceState);

setTitle("新闻资讯");

NewsInfo info = (NewsInfo)getIntent().getExtras().get("data");

// The id is appended directly to the base, which the "ecard.news_url" system property can
// override, so the base must end with "/".
String url = System.getProperty("ecard.news_url", "http://203.0.113.10:8092/app_news/news/")+info.id;

webView.loadUrl(url);

}

}
