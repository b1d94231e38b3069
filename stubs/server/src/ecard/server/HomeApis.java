/*
 * Part of the backend server stand-in (see EcardServer): what the home page's own screens ask:
 * the merchants seeded in data.json ("shops"), and found cards handed back, kept on the lost
 * party-card reports ("lost_party_cards": a returned card gets "phone" and "returnTime").
 */
package ecard.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

class HomeApis implements EcardServer.Area {

	@Override
	public void register(EcardServer server) {
		server.api("news_api/shop_list", false, call -> call.page(call.state.getJSONArray("shops")));
		// card: whether it is reported lost and whether a finder has returned it.
		server.api("goodcard_api/query", false, call -> {
			String card = call.param("card");
			JSONObject report = report(call, card);
			JSONObject answer = new JSONObject().put("card", card).put("lost", report != null);
			if (report != null && report.has("returnTime")) {
				answer.put("returned", true).put("time", report.getString("returnTime"));
			}
			return answer;
		});
		// card, phone: a finder returns a card reported lost, once.
		server.api("goodcard_api/return", false, call -> {
			JSONObject report = report(call, call.param("card"));
			if (report == null) {
				throw new ApiError(1, "该卡未挂失");
			}
			if (report.has("returnTime")) {
				throw new ApiError(1, "该卡已归还");
			}
			report.put("phone", call.params.getOrDefault("phone", ""))
					.put("returnTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
			return true;
		});
	}

	private static JSONObject report(Call call, String card) throws JSONException {
		JSONArray reports = call.state.getJSONArray("lost_party_cards");
		for (int i = 0; i < reports.length(); i++) {
			if (card.equals(reports.getJSONObject(i).getString("card"))) {
				return reports.getJSONObject(i);
			}
		}
		return null;
	}
}
