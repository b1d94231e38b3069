/*
 * Part of the backend server stand-in (see EcardServer): card recharge orders and their payment.
 * Orders are kept in "recharge_orders" (fee in fen; STATUS 00 open, 10 paid, 99 cancelled by
 * the user, 88 cancelled by the system), e-card accounts for account pay in "ecard_accounts"
 * (account, password as the MD5 hex the app sends, balance in fen).
 */
package ecard.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

class RechargeApis implements EcardServer.Area {

	static final int PAY_WEIXIN = 2, PAY_ETONGKA = 3;
	/** The order lists this area's apis search: recharge orders and student card orders (the e-card account pays both). */
	private static final String[] ORDER_LISTS = { "recharge_orders", "student_orders" };

	@Override
	public void register(EcardServer server) {
		// card_id, fee (yuan): a new open order of the account; answers {order_id, fee (yuan)}.
		server.api("recharge_api/submit_order", true, call -> {
			String card = call.param("card_id");
			int fee = call.intParam("fee", 0);
			if (fee <= 0) {
				throw new ApiError(1, "充值金额不正确");
			}
			JSONArray orders = call.state.getJSONArray("recharge_orders");
			String now = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
			String id = now + String.format("%04d", orders.length() + 1);
			orders.put(new JSONObject().put("ORDER_ID", id).put("CARD_ID", card).put("FEE", fee * 100).put("ORDER_TIME", now)
					.put("STATUS", "00").put("PAY_TYPE", 0).put("user", call.account().getString("user")));
			return new JSONObject().put("order_id", id).put("fee", fee);
		});
		// The account's orders, newest first, paged.
		server.api("recharge_api/query", true, call -> {
			JSONArray all = call.state.getJSONArray("recharge_orders"), mine = new JSONArray();
			for (int i = all.length() - 1; i >= 0; i--) {
				if (all.getJSONObject(i).getString("user").equals(call.account().getString("user"))) {
					mine.put(all.getJSONObject(i));
				}
			}
			return call.page(mine);
		});
		// order_id, pay_type: WeChat (2) gets a prepay id and the pay request's fields; e-card
		// account (3) gets the order and the fee (yuan) to pay.
		server.api("recharge_api/pre_pay", true, call -> prePay(call, openOrder(call)));
		// order_id, account, password: pays the open order from the e-card account's balance.
		server.api("recharge_api/account_pay", true, call -> {
			JSONObject order = openOrder(call);
			JSONArray accounts = call.state.getJSONArray("ecard_accounts");
			for (int i = 0; i < accounts.length(); i++) {
				JSONObject account = accounts.getJSONObject(i);
				if (account.getString("account").equals(call.param("account"))
						&& account.getString("password").equals(call.param("password"))) {
					if (account.getInt("balance") < order.getInt("FEE")) {
						throw new ApiError(3, "账户余额不足");
					}
					account.put("balance", account.getInt("balance") - order.getInt("FEE"));
					order.put("STATUS", "10").put("PAY_TYPE", PAY_ETONGKA);
					if (order.has("IDCard")) {
						// a student card order: its application is paid
						call.state.getJSONObject("subscriptions").getJSONObject(order.getString("IDCard")).put("status", "4");
					}
					return order.getString("ORDER_ID");
				}
			}
			throw new ApiError(2, "账户或密码错误");
		});
		// order_id, pay_type: the app says the order is paid. WeChat (billing) can't be asked here:
		// a pre-paid order is taken as paid only when a test has set "wechat_pays" in the state, as
		// the WeChat stand-in answers paid only when a test sets it. Answers the order id.
		server.api("recharge_api/pay_notify", true,
				call -> payNotify(call, order(call, ORDER_LISTS), order -> order.put("PAY_TYPE", PAY_WEIXIN)));
		// order_id: cancels an open order.
		server.api("recharge_api/refund", true, call -> {
			openOrder(call).put("STATUS", "99");
			return true;
		});
	}

	/** What a paid order's pay_notify does to it besides STATUS 10. */
	interface Paid {
		void paid(JSONObject order) throws JSONException;
	}

	/** The account's order named by order_id, searched for in the named lists of the state. */
	static JSONObject order(Call call, String... lists) throws ApiError, JSONException {
		for (String list : lists) {
			JSONArray orders = call.state.getJSONArray(list);
			for (int i = 0; i < orders.length(); i++) {
				JSONObject order = orders.getJSONObject(i);
				if (order.getString("ORDER_ID").equals(call.param("order_id")) && order.getString("user").equals(call.account().getString("user"))) {
					return order;
				}
			}
		}
		throw new ApiError(1, "订单不存在");
	}

	private static JSONObject openOrder(Call call) throws ApiError, JSONException {
		JSONObject order = order(call, ORDER_LISTS);
		if (!order.getString("STATUS").equals("00")) {
			throw new ApiError(1, order.getString("STATUS").equals("10") ? "订单已支付" : "订单已取消");
		}
		return order;
	}

	/** pre_pay of an open order by pay_type: WeChat gets a prepay id and the pay request's fields, e-card account the order and fee. */
	static JSONObject prePay(Call call, JSONObject order) throws ApiError, JSONException {
		int type = call.intParam("pay_type", 0);
		if (type == PAY_WEIXIN) {
			String prepay = UUID.randomUUID().toString().replace("-", "");
			order.put("PREPAY_ID", prepay);
			return new JSONObject().put("prepayid", prepay).put("package", "Sign=WXPay")
					.put("noncestr", UUID.randomUUID().toString().replace("-", "")).put("timestamp", String.valueOf(System.currentTimeMillis() / 1000))
					.put("sign", Integer.toHexString((prepay + order.getString("ORDER_ID")).hashCode()));
		} else if (type == PAY_ETONGKA) {
			return new JSONObject().put("order_id", order.getString("ORDER_ID")).put("fee", order.getInt("FEE") / 100.0);
		}
		throw new ApiError(1, "不支持的支付方式");
	}

	/**
	 * pay_notify of the order: a pre-paid WeChat order is taken as paid (STATUS 10, then paid's part)
	 * only when a test has set "wechat_pays" in the state. Answers the order id, or an error when unpaid.
	 */
	static String payNotify(Call call, JSONObject order, Paid paid) throws ApiError, JSONException {
		if (order.getString("STATUS").equals("00") && call.intParam("pay_type", 0) == PAY_WEIXIN && order.has("PREPAY_ID")
				&& call.state.optBoolean("wechat_pays")) {
			order.put("STATUS", "10");
			paid.paid(order);
		}
		if (!order.getString("STATUS").equals("10")) {
			throw new ApiError(1, "订单未支付");
		}
		return order.getString("ORDER_ID");
	}
}
