/*
 * Part of the backend server stand-in (see EcardServer): e-cards. data.json's "ecards" are the
 * issued cards (number -> balance in fen); each account keeps the cards bound to it in its
 * "ecards" ({id, remark}); lost party-card reports go to "lost_party_cards".
 */
package ecard.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ECardApis implements EcardServer.Area {

	@Override
	public void register(EcardServer server) {
		// card, remark: binds an issued card that no account holds yet.
		server.api("ecard_api/bind", true, call -> {
			String card = call.param("card");
			if (!call.state.getJSONObject("ecards").has(card)) {
				throw new ApiError(1, "卡号不存在");
			}
			JSONArray accounts = call.state.getJSONArray("accounts");
			for (int i = 0; i < accounts.length(); i++) {
				if (indexOf(accounts.getJSONObject(i), card) >= 0) {
					throw new ApiError(1, accounts.getJSONObject(i) == call.account() ? "该卡已绑定" : "该卡已被其他账户绑定");
				}
			}
			cards(call.account()).put(new JSONObject().put("id", card).put("remark", call.params.getOrDefault("remark", "")));
			return true;
		});
		// The account's cards with their balances.
		server.api("ecard_api/list", true, call -> {
			JSONArray list = new JSONArray();
			JSONArray cards = cards(call.account());
			for (int i = 0; i < cards.length(); i++) {
				list.put(withBalance(call, cards.getJSONObject(i)));
			}
			return call.page(list);
		});
		// card: one of the account's cards, with its balance.
		server.api("ecard_api/detail", true, call -> withBalance(call, cards(call.account()).getJSONObject(bound(call))));
		// card: unbinds one of the account's cards.
		server.api("ecard_api/unbind", true, call -> {
			cards(call.account()).remove(bound(call));
			return true;
		});
		// card: the lost party card's number, reported once.
		server.api("ecard_api/lost_party_card", false, call -> {
			String card = call.param("card");
			JSONArray reports = call.state.getJSONArray("lost_party_cards");
			for (int i = 0; i < reports.length(); i++) {
				if (card.equals(reports.getJSONObject(i).getString("card"))) {
					throw new ApiError(1, "该卡已挂失");
				}
			}
			JSONObject account = call.account();
			reports.put(new JSONObject().put("card", card).put("time", System.currentTimeMillis())
					.put("user", account == null ? "" : account.getString("user")));
			return true;
		});
	}

	private static JSONArray cards(JSONObject account) throws JSONException {
		if (!account.has("ecards")) {
			account.put("ecards", new JSONArray());
		}
		return account.getJSONArray("ecards");
	}

	private static int indexOf(JSONObject account, String card) throws JSONException {
		JSONArray cards = account.optJSONArray("ecards");
		for (int i = 0; cards != null && i < cards.length(); i++) {
			if (card.equals(cards.getJSONObject(i).getString("id"))) {
				return i;
			}
		}
		return -1;
	}

	/** The index of the call's card among the account's cards, or an error when it isn't bound. */
	private static int bound(Call call) throws ApiError, JSONException {
		int index = indexOf(call.account(), call.param("card"));
		if (index < 0) {
			throw new ApiError(1, "该卡未绑定");
		}
		return index;
	}

	private static JSONObject withBalance(Call call, JSONObject card) throws JSONException {
		long fen = call.state.getJSONObject("ecards").getLong(card.getString("id"));
		return new JSONObject(card.toString()).put("balance", String.format("%d.%02d", fen / 100, fen % 100));
	}
}
