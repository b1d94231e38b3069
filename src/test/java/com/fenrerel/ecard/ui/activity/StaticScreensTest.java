/*
 * Opens screens that need no server and checks the title each shows in the shared _title_text
 * view. The web screen is also checked to load the url it is given in its intent extras.
 */
package com.fenrerel.ecard.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.fenrerel.dyecard.R;
import com.fenrerel.ecard.recharge.activities.RechargeTipActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StaticScreensTest {

	/**
	 * Every screen here uses the common title bar, so the title is read from the same view id in
	 * each.
	 */
	private String title(Activity activity) {
		return ((TextView) activity.findViewById(R.id._title_text)).getText().toString();
	}

	@Test
	public void staticScreensOpenWithTheirTitles() {
		// Each of these screens takes no extras and sets a fixed title of its own.
		assertEquals("年审查询说明", title(Robolectric.buildActivity(ExamQueryActivity.class).setup().get()));
		assertEquals("什么是卟噔？", title(Robolectric.buildActivity(RechargeTipActivity.class).setup().get()));
		assertEquals("帮助", title(Robolectric.buildActivity(HelperActivity.class).setup().get()));
		assertEquals("常见问题和解答", title(Robolectric.buildActivity(QuestionItemActivity.class).setup().get()));
	}

	@Test
	public void webViewScreenShowsTheUrlUnderTheTitle() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
				.putExtra("title", "公交线路查询").putExtra("url", "http://127.0.0.1/bus");
		WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		assertEquals("公交线路查询", title(activity));
		// The shadow WebView records the last url loaded, which is the url extra passed in the
		// intent.
		assertEquals("http://127.0.0.1/bus", shadowOf((WebView) activity.findViewById(R.id._web_view)).getLastLoadedUrl());
	}
}
