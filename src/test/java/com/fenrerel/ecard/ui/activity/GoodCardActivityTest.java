/*
 * Runs the found-card screen through query, return and query again against the server's
 * "lost_party_cards" array, and checks that the merchant list loads its three rows. Every answer
 * lands in the same status text view, so each step waits for its expected text before the next
 * click.
 */
package com.fenrerel.ecard.ui.activity;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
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

import ecard.server.EcardServer;

/**
 * The home page's found-card screen and merchant list, against the server.
 */
@RunWith(RobolectricTestRunner.class)
public class GoodCardActivityTest {

	@Before
	public void setUp() throws Exception {
		TestServer.start();
	}

	@After
	public void tearDown() {
		EcardServer.stop();
	}

	@Test
	public void aLostCardIsFoundReturnedAndShownReturned() throws Exception {
		// One card is seeded as lost before the screen is built. The other number queried first
		// isn't in the array, so the status reads as not reported lost.
		EcardServer.state().getJSONArray("lost_party_cards").put(new JSONObject().put("card", "3102000012345678"));
		GoodCardActivity activity = Robolectric.buildActivity(GoodCardActivity.class).setup().get();
		final TextView state = (TextView) activity.findViewById(R.id.pick_card_time);
		((EditText) activity.findViewById(R.id.pick_card_id)).setText("3102000087654321");
		activity.findViewById(R.id.good_card_query).performClick();
		TestServer.await(() -> state.getText().toString().equals("该卡未挂失"));

		((EditText) activity.findViewById(R.id.pick_card_id)).setText("3102000012345678");
		((EditText) activity.findViewById(R.id.pick_card_phone)).setText("13900000000");
		// Returning the seeded card with a phone stores that phone on its array entry, checked
		// below.
		activity.findViewById(R.id.good_card_return).performClick();
		TestServer.await(() -> state.getText().toString().startsWith("感谢"));
		assertEquals("13900000000", EcardServer.state().getJSONArray("lost_party_cards").getJSONObject(0).getString("phone"));

		// The same query after the return reports the card as ready for its owner at a service
		// outlet.
		activity.findViewById(R.id.good_card_query).performClick();
		TestServer.await(() -> state.getText().toString().endsWith("失主可到服务网点领取"));
	}

	@Test
	public void merchantsComeFromTheServer() throws Exception {
		BusinessMainActivity activity = Robolectric.buildActivity(BusinessMainActivity.class).setup().get();
		final ListView list = (ListView) activity.findViewById(com.fenrerel.widget.R.id._wrapped_list_view);
		// The adapter can still be null before the first answer, so it is tested for null before
		// its count is read.
		TestServer.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		TextView name = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.shop_name);
		assertEquals("鹭岛超市", name.getText().toString());
	}
}
