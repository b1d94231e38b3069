/*
 * Fills the server state with three recharge orders, two for the logged-in account and one for
 * another, then checks the order list screen. Only the account's two rows appear; the open one
 * offers pay and refund, and the done one hides pay. Paying an open order hands its ID and fee to
 * the shared pay model before the cashier starts. Refunding it cancels the order on the server,
 * and the row updates to match.
 */
package com.fenrerel.ecard.recharge.activities;

import static com.fenrerel.ecard.TestServer.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.fenrerel.dyecard.R;
import com.fenrerel.ecard.TestServer;
import com.fenrerel.ecard.pay.PayCashierActivity;
import com.fenrerel.models.http.JsonTaskManager;
import com.fenrerel.mvc.ModelHelper;
import com.fenrerel.paylib.ECardPayModel;

import ecard.server.EcardServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RechargeOrderListActivityTest {

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		JsonTaskManager.getInstance().setToken(EcardServer.openSession("13800138000"));
		// The list reads these orders when it loads, so they go in before the test builds the
		// screen.
		JSONArray orders = EcardServer.state().getJSONArray("recharge_orders");
		orders.put(new JSONObject().put("ORDER_ID", "201506300001").put("CARD_ID", "2000111111").put("FEE", 2000)
				.put("ORDER_TIME", "20150630101500").put("STATUS", "10").put("PAY_TYPE", 3).put("user", "13800138000"));
		orders.put(new JSONObject().put("ORDER_ID", "201507010002").put("CARD_ID", "2000222222").put("FEE", 5000)
				.put("ORDER_TIME", "20150701083000").put("STATUS", "00").put("PAY_TYPE", 0).put("user", "13800138000"));
		// This order belongs to another account and must not be listed, which is why the count
		// awaited below is 2.
		orders.put(new JSONObject().put("ORDER_ID", "201507010003").put("CARD_ID", "2000333333").put("FEE", 1000)
				.put("ORDER_TIME", "20150701090000").put("STATUS", "00").put("PAY_TYPE", 0).put("user", "13900000000"));
	}

	@After
	public void tearDown() {
		JsonTaskManager.getInstance().setToken(null);
		EcardServer.stop();
	}

	@Test
	public void listsTheAccountsOrdersAndRefundsAnOpenOne() throws Exception {
		Activity activity = Robolectric.buildActivity(RechargeOrderListActivity.class).setup().get();
		final ListView list = (ListView) activity.findViewById(com.fenrerel.widget.R.id._wrapped_list_view);
		// Rows arrive asynchronously, and a count of 2 marks the load as done.
		TestServer.await(() -> list.getAdapter().getCount() == 2);
		// Here the open order comes first and the done one second.
		View open = list.getAdapter().getView(0, null, list);
		assertEquals("201507010002", text(open, R.id.order_id));
		assertEquals("2000222222", text(open, R.id.id_idcard));
		// The 14-digit ORDER_TIME is shown split into date and time with dashes and colons, and
		// FEE 5000 shows as ¥50.00.
		assertEquals("2015-07-01 08:30:00", text(open, R.id.id_time));
		assertEquals("¥50.00", text(open, R.id.id_price));
		assertEquals("未完成", text(open, R.id.id_status));
		assertEquals(View.VISIBLE, open.findViewById(R.id.order_refund).getVisibility());
		View done = list.getAdapter().getView(1, null, list);
		assertEquals("已完成", text(done, R.id.id_status));
		// Status 10 counts as done, so its pay button is hidden.
		assertEquals(View.INVISIBLE, done.findViewById(R.id.order_pay).getVisibility());

		open.findViewById(R.id.order_pay).performClick();
		assertEquals(PayCashierActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// The pay click stores the order in the shared model's cashier info, with fee 5000
		// becoming 50.0.
		assertEquals("201507010002", ModelHelper.getModel(ECardPayModel.class).getCashierInfo().getOrderId());
		assertEquals(50.0, ModelHelper.getModel(ECardPayModel.class).getCashierInfo().getFee(), 0);

		open.findViewById(R.id.order_refund).performClick();
		// The refund answer comes back asynchronously, so the test waits until a rebuilt row shows
		// the cancelled status.
		TestServer.await(() -> "已取消".equals(text(list.getAdapter().getView(0, null, list), R.id.id_status)));
		// Index 1 in the state is the open order put second in setUp; refunding sets its STATUS to
		// 99 and hides the refund button.
		assertEquals("99", EcardServer.state().getJSONArray("recharge_orders").getJSONObject(1).getString("STATUS"));
		assertEquals(View.INVISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.order_refund).getVisibility());
	}
}
