/*
 * Part of the backend server stand-in (see EcardServer): the content seeded from data.json
 * ("news", "actions", "coupons", "head_advs") as paged lists, their pages under app_news/, and
 * the users' feedback, kept in "feedback".
 */
package ecard.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ContentApis implements EcardServer.Area {

	@Override
	public void register(EcardServer server) {
		server.api("news_api/news_list", false, call -> call.page(call.state.getJSONArray("news")));
		// Each activity's url is its page on this site.
		server.api("news_api/action_list", false, call -> {
			JSONArray actions = copy(call.state.getJSONArray("actions"));
			for (int i = 0; i < actions.length(); i++) {
				JSONObject action = actions.getJSONObject(i);
				action.put("url", call.site + "app_news/action/" + action.getInt("id"));
			}
			return call.page(actions);
		});
		// typeId, shopId: only coupons of that kind or shop; 0 or none means any.
		server.api("news_api/coupon_list", false, call -> {
			int typeId = call.intParam("typeId", 0), shopId = call.intParam("shopId", 0);
			JSONArray all = call.state.getJSONArray("coupons"), coupons = new JSONArray();
			for (int i = 0; i < all.length(); i++) {
				JSONObject coupon = all.getJSONObject(i);
				if ((typeId == 0 || coupon.getInt("typeId") == typeId) && (shopId == 0 || coupon.getInt("shopId") == shopId)) {
					coupons.put(coupon);
				}
			}
			return call.page(coupons);
		});
		// A type 1 ad's url (a path on this site in the data) is answered as a full address.
		server.api("news_api/head_adv", false, call -> {
			JSONArray advs = copy(call.state.getJSONArray("head_advs"));
			for (int i = 0; i < advs.length(); i++) {
				JSONObject adv = advs.getJSONObject(i);
				if (adv.getInt("type") == 1) {
					adv.put("url", call.site + adv.getString("url"));
				}
			}
			return call.page(advs);
		});
		// content: the feedback's text (required); contact: how to reach its writer (optional).
		server.api("system_api/feedback", false, call -> {
			String content = call.param("content").trim();
			if (content.isEmpty()) {
				throw new ApiError(1, "反馈内容不能为空");
			}
			call.state.getJSONArray("feedback").put(new JSONObject().put("content", content)
					.put("contact", call.params.getOrDefault("contact", "")).put("time", System.currentTimeMillis()));
			return true;
		});
	}

	/**
	 * The HTML page of a news item (app_news/news/<id>) or an activity (app_news/action/<id>), or
	 * null when there is no such item.
	 */
	static String page(JSONObject state, String path) {
		String[] parts = path.split("/");
		if (parts.length != 3 || !parts[0].equals("app_news") || !parts[2].matches("\\d+")) {
			return null;
		}
		JSONArray items = state.optJSONArray(parts[1].equals("news") ? "news" : parts[1].equals("action") ? "actions" : "");
		for (int i = 0; items != null && i < items.length(); i++) {
			JSONObject item = items.optJSONObject(i);
			if (item.optInt("id") == Integer.parseInt(parts[2])) {
				return "<html><head><meta charset=\"utf-8\"><title>" + item.optString("title") + "</title></head><body><h3>"
						+ item.optString("title") + "</h3><p>" + item.optString("time", item.optString("startTime"))
						+ "</p><img src=\"/" + item.optString("img") + "\" width=\"100%\"/><p>" + item.optString("body") + "</p></body></html>";
			}
		}
		return null;
	}

	private static JSONArray copy(JSONArray array) throws JSONException {
		return new JSONArray(array.toString());
	}
}
