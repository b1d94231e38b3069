/*
 * Walks the shop flow: listing cards, being sent to login when not signed in, ordering a card to
 * the default address, then finding it in the order list and seeing the DIY list. list() waits for
 * a screen's rows, which load from the server after the screen is built. Login happens partway
 * through, so the first tap covers the logged-out path.
 */
package com.fenrerel.ecard.selling.activities;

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

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import ecard.server.EcardServer;

@RunWith(RobolectricTestRunner.class)
public class SMainActivityTest {

	@Before
	public void setUp() throws Exception {
		TestServer.start();
	}

	@After
	public void tearDown() {
		EcardServer.stop();
	}

	private static ListView list(Activity activity) throws Exception {
		final ListView listView = (ListView) activity.findViewById(com.fenrerel.widget.R.id._wrapped_list_view);
		// Any row at all marks the load as done.
		TestServer.await(() -> listView.getAdapter().getCount() > 0);
		return listView;
	}

	@Test
	public void aShopCardIsOrderedToTheDefaultAddressAndListed() throws Exception {
		SMainActivity shop = Robolectric.buildActivity(SMainActivity.class).setup().get();
		ListView cards = list(shop);
		View row = cards.getAdapter().getView(1, null, cards);
		assertEquals("白鹭卡", ((TextView) row.findViewById(R.id.id_title)).getText().toString());
		assertEquals("¥25.00", ((TextView) row.findViewById(R.id.id_price)).getText().toString());
		// setUp does not log in, so the tap starts the login screen instead of the order.
		cards.performItemClick(null, 1, 1);
		assertEquals("com.fenrerel.ecard.ui.activity.LoginActivity", shadowOf(shop).getNextStartedActivity().getComponent().getClassName());

		TestServer.login("13800138000");
		// A default address with an empty district and qu_id 0; the order screen then shows
		// province, city and street with no district between them.
		EcardServer.state().getJSONArray("addresses").put(new JSONObject("{id:3,user:'13800138000',name:'张三',phone:'13912345678',pc:'361000',"
				+ "def:1,sheng:'福建省',shi:'厦门市',qu:'',jie:'中山路1号',sheng_id:350000,shi_id:350200,qu_id:0}"));
		cards.performItemClick(null, 1, 1);
		Intent confirm = shadowOf(shop).getNextStartedActivity();
		final SFirmOrderActivity order = Robolectric.buildActivity(SFirmOrderActivity.class, confirm).setup().get();
		// The address block becomes visible once the default address has loaded.
		TestServer.await(() -> order.findViewById(R.id.s_address).getVisibility() == View.VISIBLE);
		assertEquals("福建省厦门市中山路1号", ((TextView) order.findViewById(R.id.id_address)).getText().toString());
		((TextView) order.findViewById(R.id.s_remark)).setText("工作日送达");
		order.findViewById(R.id.order_confirm).performClick();
		// Confirming places the order, and the screen finishes and starts the order list, whose
		// intent builds the next screen.
		TestServer.await(order::isFinishing);
		assertEquals("下单成功", ShadowToast.getTextOfLatestToast());

		SAllMyOrderActivity orders = Robolectric.buildActivity(SAllMyOrderActivity.class, shadowOf(order).getNextStartedActivity()).setup().get();
		ListView rows = list(orders);
		// Two orders are listed, and the new one is the second row: waiting for payment, with the
		// name shown before the address.
		assertEquals(2, rows.getAdapter().getCount());
		View last = rows.getAdapter().getView(1, null, rows);
		assertEquals("待付款", ((TextView) last.findViewById(R.id.order_state)).getText().toString());
		assertEquals("张三 福建省厦门市中山路1号", ((TextView) last.findViewById(R.id.id_address)).getText().toString());

		// Built without an intent; the test checks that its first design's name holds the expected
		// text.
		SMyDiyOnLineActivity diy = Robolectric.buildActivity(SMyDiyOnLineActivity.class).setup().get();
		ListView designs = list(diy);
		assertTrue(((TextView) designs.getAdapter().getView(0, null, designs).findViewById(R.id.diy_work_name)).getText().toString().contains("全家福"));
	}
}
