/*
 * Checks that the two amount groups on the recharge screen clear each other and that the order
 * sent uses the amount picked last.
 */
package com.fenrerel.ecard.recharge.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fenrerel.dyecard.R;
import com.fenrerel.ecard.TestServer;
import com.fenrerel.models.http.JsonTaskManager;

import ecard.server.EcardServer;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RechargeECardActivityTest {

	@After
	public void tearDown() {
		JsonTaskManager.getInstance().setToken(null);
		EcardServer.stop();
	}

	@Test
	public void amountGroupsClearEachOtherAndTheLastPickIsOrdered() throws Exception {
		TestServer.start();
		JsonTaskManager.getInstance().setToken(EcardServer.openSession("13800138000"));
		Activity activity = Robolectric.buildActivity(RechargeECardActivity.class).setup().get();
		RadioGroup group1 = (RadioGroup) activity.findViewById(R.id.radio_group1);
		RadioGroup group2 = (RadioGroup) activity.findViewById(R.id.radio_group2);
		// Picking 150 in the second group leaves the first with nothing checked, which RadioGroup
		// reports as -1.
		activity.findViewById(R.id.radio_precharge_150).performClick();
		assertEquals(-1, group1.getCheckedRadioButtonId());
		// Picking 100 in the first group then clears the second.
		activity.findViewById(R.id.radio_precharge_100).performClick();
		assertEquals(-1, group2.getCheckedRadioButtonId());
		assertEquals(R.id.radio_precharge_100, group1.getCheckedRadioButtonId());

		((TextView) activity.findViewById(R.id.exam_card_id)).setText("2000123456");
		activity.findViewById(R.id.order_confirm).performClick();
		// The order goes out off the test thread, and the started next screen marks its arrival.
		TestServer.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
		JSONArray orders = EcardServer.state().getJSONArray("recharge_orders");
		// The stored fee of 10000 is the 100 picked last, in hundredths, not the 150.
		assertEquals(10000, orders.getJSONObject(0).getInt("FEE"));
		assertEquals("2000123456", orders.getJSONObject(0).getString("CARD_ID"));
	}
}
