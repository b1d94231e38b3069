/*
 * Part of the backend server stand-in (see EcardServer): the student card business. Applications
 * are kept per ID card in "subscriptions" with their status ("1" under review, "2" passed, "3"
 * refused with a "comment", "4" paid, "5" done, "7" card lost: a new card may be applied for),
 * under the field names the query answers; student card orders in "student_orders" (FEE in fen,
 * STATUS "00" open, "10" paid).
 */
package ecard.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

class StudentApis implements EcardServer.Area {

	/** The form's fields (book_api/submit) and the names the query answers them under. */
	private static final String[][] FIELDS = { { "name", "Name" }, { "telephone", "Telephone" }, { "credentialsType", "Credentialstype" },
			{ "authFlag", "AuthFLAG" }, { "sexFlag", "SexFlag" }, { "areaCode", "AreaCode" }, { "schoolName", "SchoolName" },
			{ "schoolCode", "SchoolCode" }, { "postCode", "PostCode" }, { "studentId", "StudentId" }, { "custNo", "CustNo" },
			{ "cardMtype", "CardMType" }, { "cardStype", "CardSType" }, { "cardPan", "CardPan" }, { "idPic", "img1" },
			{ "stucardPic", "img2" }, { "bustPic", "img3" } };

	@Override
	public void register(EcardServer server) {
		// IDCard: the application of that ID card; none yet answers an empty status and empty fields.
		server.api("book_api/query", true, call -> {
			String id = call.param("IDCard");
			JSONObject sub = call.state.getJSONObject("subscriptions").optJSONObject(id);
			if (sub == null) {
				sub = new JSONObject().put("status", "").put("SavType", "0");
				for (String[] field : FIELDS) {
					if (!field[1].startsWith("img")) { // no photos yet
						sub.put(field[1], "");
					}
				}
			}
			return new JSONObject(sub.toString()).put("IDCard", id);
		});
		// IDCard (the queried one) and the form's fields: the application, now under review.
		server.api("book_api/submit", true, call -> {
			String id = call.param("IDCard");
			JSONObject subs = call.state.getJSONObject("subscriptions");
			JSONObject old = subs.optJSONObject(id);
			String status = old == null ? "" : old.getString("status");
			if (status.matches("[1245]")) {
				throw new ApiError(1, "该身份证已有学生卡申请，不能重复提交");
			}
			for (String required : new String[] { "name", "telephone", "schoolName", "postCode", "studentId", "idPic", "stucardPic" }) {
				call.param(required);
			}
			JSONObject sub = new JSONObject().put("status", "1").put("SavType", status.equals("7") ? "3" : "0")
					.put("BirthdayDate", call.param("birthdayDate").replace("-", ""));
			for (String[] field : FIELDS) {
				sub.put(field[1], call.params.getOrDefault(field[0], ""));
			}
			subs.put(id, sub);
			return true;
		});
		// IDCard, phone, name, address, pc, cardType, recharge (1: 30 yuan on the card): an open
		// order (25 yuan, or 55 with the recharge) of a passed application; {order_id, fee}.
		server.api("book_api/submit_order", true, call -> {
			String id = call.param("IDCard");
			JSONObject sub = call.state.getJSONObject("subscriptions").optJSONObject(id);
			if (sub == null || !sub.getString("status").equals("2")) {
				throw new ApiError(1, "申请未通过审核，不能下单");
			}
			int fee = 25 + (call.intParam("recharge", 0) == 1 ? 30 : 0);
			JSONArray orders = call.state.getJSONArray("student_orders");
			String orderId = "S" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", orders.length() + 1);
			orders.put(new JSONObject().put("ORDER_ID", orderId).put("IDCard", id).put("user", call.account().getString("user"))
					.put("name", call.param("name")).put("phone", call.param("phone")).put("address", call.param("address"))
					.put("pc", call.param("pc")).put("cardType", call.intParam("cardType", 0)).put("FEE", fee * 100).put("STATUS", "00"));
			return new JSONObject().put("order_id", orderId).put("fee", fee);
		});
		// order_id, pay_type: as recharge_api/pre_pay, for an open student card order (the e-card
		// account form then pays it through recharge_api/account_pay).
		server.api("book_api/pre_pay", true, call -> {
			JSONObject order = RechargeApis.order(call, "student_orders");
			if (!order.getString("STATUS").equals("00")) {
				throw new ApiError(1, "订单已支付");
			}
			return RechargeApis.prePay(call, order);
		});
		// order_id, pay_type: the app says the order is paid; a WeChat pay of a pre-paid order is
		// taken as done (as in recharge_api/pay_notify) and the application becomes paid (status 4).
		server.api("book_api/pay_notify", true, call -> RechargeApis.payNotify(call, RechargeApis.order(call, "student_orders"),
				order -> call.state.getJSONObject("subscriptions").getJSONObject(order.getString("IDCard")).put("status", "4")));
	}
}
