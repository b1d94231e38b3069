/*
 * Part of the backend server stand-in (see EcardServer): the member shop. The province, city and
 * district tree ("areas": ID, NAME, list of children), each account's delivery addresses
 * ("addresses", tagged with the account's user), the cards for sale ("shop_cards", PRICE in fen),
 * the shop orders the accounts place ("shop_orders") and their DIY card designs ("diy_designs").
 */
package ecard.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SellingApis implements EcardServer.Area {

	@Override
	public void register(EcardServer server) {
		server.api("s_ssq", false, call -> call.state.getJSONArray("areas"));
		server.api("s_addr_list3", true, call -> call.page(mine(call, "addresses")));
		// jie, name, phone, pc, def, sheng_id, shi_id, qu_id (0: none): the new address's id.
		server.api("s_addr_add4", true, call -> {
			JSONArray all = call.state.getJSONArray("addresses");
			JSONObject addr = fill(call, new JSONObject().put("id", nextId(all)).put("user", user(call)));
			all.put(addr);
			return addr.getInt("id");
		});
		// id and the fields as for s_addr_add4.
		server.api("s_addr_edit3", true, call -> {
			fill(call, find(call, "addresses", call.intParam("id", 0)));
			return true;
		});
		server.api("s_addr_del3", true, call -> {
			JSONArray all = call.state.getJSONArray("addresses");
			all.remove(index(all, find(call, "addresses", call.intParam("id", 0))));
			return true;
		});
		server.api("s_card_list", false, call -> call.page(withSite(call, call.state.getJSONArray("shop_cards"), "THUMB")));
		// card_id, addr_id, remark: an unpaid order of one card to that address; its id.
		server.api("s_order_submit", true, call -> {
			JSONObject card = null;
			JSONArray cards = call.state.getJSONArray("shop_cards");
			for (int i = 0; i < cards.length(); i++) {
				if (cards.getJSONObject(i).getInt("ID") == call.intParam("card_id", 0)) {
					card = cards.getJSONObject(i);
				}
			}
			if (card == null) {
				throw new ApiError(1, "没有这张卡");
			}
			JSONObject addr = find(call, "addresses", call.intParam("addr_id", 0));
			JSONArray orders = call.state.getJSONArray("shop_orders");
			String address = addr.getString("sheng") + addr.getString("shi") + addr.optString("qu") + addr.getString("jie");
			JSONObject order = new JSONObject().put("id", nextId(orders)).put("user", user(call))
					.put("title", card.getString("TITLE")).put("price", card.getInt("PRICE") / 100.0)
					.put("name", addr.getString("name")).put("phone", addr.getString("phone")).put("address", address)
					.put("remark", call.params.getOrDefault("remark", "")).put("state", "待付款")
					.put("time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()));
			orders.put(order);
			return order.getInt("id");
		});
		server.api("s_order_list", true, call -> call.page(mine(call, "shop_orders")));
		server.api("s_diy_list", true, call -> call.page(withSite(call, mine(call, "diy_designs"), "img")));
	}

	private static String user(Call call) throws JSONException {
		return call.account().getString("user");
	}

	/** The items of the state's list that belong to the call's account, newest last. */
	private static JSONArray mine(Call call, String list) throws JSONException {
		JSONArray all = call.state.getJSONArray(list), items = new JSONArray();
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).getString("user").equals(user(call))) {
				items.put(all.getJSONObject(i));
			}
		}
		return items;
	}

	private static JSONObject find(Call call, String list, int id) throws ApiError, JSONException {
		JSONArray items = mine(call, list);
		for (int i = 0; i < items.length(); i++) {
			if (items.getJSONObject(i).getInt("id") == id) {
				return items.getJSONObject(i);
			}
		}
		throw new ApiError(1, "没有这条记录");
	}

	private static int index(JSONArray all, JSONObject item) {
		for (int i = 0; i < all.length(); i++) {
			if (all.opt(i) == item) {
				return i;
			}
		}
		return -1;
	}

	private static int nextId(JSONArray all) throws JSONException {
		int id = 0;
		for (int i = 0; i < all.length(); i++) {
			id = Math.max(id, all.getJSONObject(i).getInt("id"));
		}
		return id + 1;
	}

	/** Copies of the items with the image path answered as a full address. */
	private static JSONArray withSite(Call call, JSONArray items, String key) throws JSONException {
		JSONArray copy = new JSONArray(items.toString());
		for (int i = 0; i < copy.length(); i++) {
			copy.getJSONObject(i).put(key, call.site + copy.getJSONObject(i).getString(key));
		}
		return copy;
	}

	/** Sets the address's fields from the call, with the area names from the tree. */
	private static JSONObject fill(Call call, JSONObject addr) throws ApiError, JSONException {
		JSONObject sheng = area(call.state.getJSONArray("areas"), call.intParam("sheng_id", 0));
		JSONObject shi = area(sheng.optJSONArray("list"), call.intParam("shi_id", 0));
		int quId = call.intParam("qu_id", 0);
		JSONObject qu = quId == 0 ? null : area(shi.optJSONArray("list"), quId);
		String phone = call.param("phone"), pc = call.param("pc");
		if (!phone.matches("1\\d{10}|(0\\d{2,3}-?)?\\d{7,8}")) {
			throw new ApiError(1, "收货电话不正确");
		}
		if (!pc.matches("\\d{6}")) {
			throw new ApiError(1, "邮编必须是6位");
		}
		boolean def = "true".equals(call.params.get("def")) || "1".equals(call.params.get("def"));
		if (def) {
			JSONArray mine = mine(call, "addresses");
			for (int i = 0; i < mine.length(); i++) {
				mine.getJSONObject(i).put("def", 0);
			}
		}
		return addr.put("name", call.param("name")).put("phone", phone).put("pc", pc).put("jie", call.param("jie"))
				.put("def", def ? 1 : 0).put("sheng_id", sheng.getInt("ID")).put("sheng", sheng.getString("NAME"))
				.put("shi_id", shi.getInt("ID")).put("shi", shi.getString("NAME"))
				.put("qu_id", quId).put("qu", qu == null ? "" : qu.getString("NAME"));
	}

	private static JSONObject area(JSONArray areas, int id) throws ApiError, JSONException {
		for (int i = 0; areas != null && i < areas.length(); i++) {
			if (areas.getJSONObject(i).getInt("ID") == id) {
				return areas.getJSONObject(i);
			}
		}
		throw new ApiError(1, "请选择地区");
	}
}
