/*
 * Drives the news, activity and coupon lists against a freshly started TestServer, each through
 * tapFirstRow. That helper waits for the first page, checks one row's text, clicks the row and
 * returns the intent the click recorded. Each test then builds the detail activity from that
 * intent and checks what it shows. For news that is the loaded web URL and the HTML the server
 * returns there. For an activity it is the URL and title, and for a coupon the shop name and
 * validity text.
 */
package com.fenrerel.ecard.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrerel.dyecard.R;
import com.fenrerel.ecard.TestServer;
import com.fenrerel.ecard.models.vos.ActionListVo;
import com.fenrerel.ecard.models.vos.CouponInfo;
import com.fenrerel.ecard.models.vos.NewsInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import ecard.server.EcardServer;

/**
 * News, activities and coupons: each list's first page from the server, a row opening its detail.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentListsTest {

	@Before
	public void setUp() throws Exception {
		// Started before any activity is built, because the lists request their first page during
		// setup and the test waits on that answer.
		TestServer.start();
	}

	@After
	public void tearDown() {
		EcardServer.stop();
	}

	/** Waits for the list's first page, checks its first row and taps it. */
	private Intent tapFirstRow(Activity activity, int count, int textId, String text) throws Exception {
		final ListView list = (ListView) activity.findViewById(com.fenrerel.widget.R.id._wrapped_list_view);
		// The first page arrives asynchronously, so this waits for a non-empty adapter before
		// asserting the exact row count.
		TestServer.await(() -> list.getAdapter().getCount() > 0);
		assertEquals(count, list.getAdapter().getCount());
		// The row is built straight from the adapter with no recycled view, so the text check
		// doesn't depend on the list having laid out its children.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(text, ((TextView) row.findViewById(textId)).getText().toString());
		// Robolectric records the started detail activity instead of launching it, so
		// getNextStartedActivity returns the intent this click produced.
		list.performItemClick(row, 0, 0);
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void newsRowOpensTheServersNewsPage() throws Exception {
		Intent detail = tapFirstRow(Robolectric.buildActivity(NewsActivity.class).setup().get(), 3, R.id.news_main_title, "e通卡新增手机NFC充值");
		assertEquals(1, ((NewsInfo) detail.getSerializableExtra("data")).id);

		// Set before the detail activity is built, so the URL asserted next is this base plus the
		// id 1 carried in the "data" extra.
		System.setProperty("ecard.news_url", TestServer.site + "app_news/news/");
		NewsDetailActivity page = Robolectric.buildActivity(NewsDetailActivity.class, detail).setup().get();
		String url = shadowOf((android.webkit.WebView) page.findViewById(R.id._web_view)).getLastLoadedUrl();
		assertEquals(TestServer.site + "app_news/news/1", url);
		// Fetching the loaded URL proves the server really serves that item's page with its title
		// heading, not only that a URL was formed.
		try (InputStream in = new URL(url).openStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<h3>e通卡新增手机NFC充值</h3>"));
		}
	}

	@Test
	public void actionRowOpensItsPage() throws Exception {
		// The action list holds 2 rows and its first row's sub-title is checked. The detail URL
		// uses the same site base with the action path and id 1, with no property set first.
		Intent detail = tapFirstRow(Robolectric.buildActivity(ActionListActivity.class).setup().get(), 2, R.id.news_sub_title, "2015-06-01 至 2015-06-30");
		ActionDetailActivity page = Robolectric.buildActivity(ActionDetailActivity.class, detail).setup().get();
		assertEquals(TestServer.site + "app_news/action/1", shadowOf((android.webkit.WebView) page.findViewById(R.id._web_view)).getLastLoadedUrl());
		assertEquals("刷卡乘车享优惠", ((TextView) page.findViewById(R.id._title_text)).getText().toString());
	}

	@Test
	public void couponRowOpensItsDetail() throws Exception {
		Intent detail = tapFirstRow(Robolectric.buildActivity(CouponActivity.class).setup().get(), 3, R.id.coupon_title, "咖啡买一送一");
		assertEquals(1, ((CouponInfo) detail.getSerializableExtra("data")).id);
		// The coupon detail is built from the same intent, so shop name and validity text come
		// from coupon 1's data.
		Activity page = Robolectric.buildActivity(CouponDetailActivity.class, detail).setup().get();
		assertEquals("街角咖啡", ((TextView) page.findViewById(R.id.coupondetail_shop1_name)).getText().toString());
		assertEquals("有效期至 2015-12-31", ((TextView) page.findViewById(R.id.coupon_period_of_validity)).getText().toString());
	}
}
