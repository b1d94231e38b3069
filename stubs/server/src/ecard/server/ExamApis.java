/*
 * Part of the backend server stand-in (see EcardServer): the annual review of student cards.
 * data.json's "exam_records" keep each card's review (card number -> status and the holder's
 * data); an issued card (in "ecards") without one has an empty status (its data not yet sent).
 * Status: 0 passed, to be written to the card; 1 done (until cleardate, yyyyMMdd); 2 data to be
 * sent; 3 sent, under review; 4 refused (statusinfo says why); 5 not passed, send again; 9 data
 * on file, to be confirmed. Also "exam_schools", "exam_points" and "exam_advs"; each account
 * keeps the cards it looked up in "exam_cards".
 */
package ecard.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

class ExamApis implements EcardServer.Area {

	/** The fields of a review record, all answered as text. */
	private static final String[] FIELDS = { "cardpan", "status", "statusinfo", "cleardate", "name", "custno",
			"idcard", "credentialstype", "sexflag", "authflag", "birthdaydate", "areacode", "telephone",
			"schoolname", "schoolcode", "picblob", "picblob1", "submittime" };
	/** What the holder sends; each is required for a full submission, the area and school code aside. */
	private static final String[] SENT = { "idcard", "credentialstype", "sexflag", "authflag", "birthdaydate",
			"telephone", "schoolname", "picblob", "picblob1" };

	@Override
	public void register(EcardServer server) {
		server.api("exam_api/adv_list", false, call -> call.page(call.state.getJSONArray("exam_advs")));
		// card: the card's review record; the card joins the account's history.
		server.api("exam_api/query", true, call -> {
			String card = call.param("card");
			JSONObject record = record(call, card);
			JSONArray his = history(call.account());
			for (int i = his.length() - 1; i >= 0; i--) {
				if (card.equals(his.getString(i))) {
					his.remove(i);
				}
			}
			his.put(card);
			JSONObject answer = new JSONObject();
			for (String field : FIELDS) {
				answer.put(field, record.optString(field));
			}
			return answer.put("cardpan", card);
		});
		// The cards the account looked up, the latest first, with when their data was sent.
		server.api("exam_api/his_list", true, call -> {
			JSONArray his = history(call.account()), list = new JSONArray();
			for (int i = his.length() - 1; i >= 0; i--) {
				JSONObject record = call.state.getJSONObject("exam_records").optJSONObject(his.getString(i));
				list.put(new JSONObject().put("CARD_ID", his.getString(i))
						.put("SUBMIT_TIME", record == null ? "" : record.optString("submittime")));
			}
			return call.page(list);
		});
		// key: the schools whose name holds it.
		server.api("exam_api/school_list", false, call -> {
			String key = call.param("key").trim();
			JSONArray all = call.state.getJSONArray("exam_schools"), found = new JSONArray();
			for (int i = 0; i < all.length(); i++) {
				if (all.getJSONObject(i).getString("name").contains(key)) {
					found.put(all.getJSONObject(i));
				}
			}
			return found;
		});
		server.api("exam_api/point_list", false, call -> call.page(call.state.getJSONArray("exam_points")));
		// cardpan and the record's fields: a confirmation (status 9: only the phone) makes the review
		// pass; a submission (status 2, 4, 5) puts the data under review.
		server.api("exam_api/upload", true, call -> {
			JSONObject record = record(call, call.param("cardpan"));
			String status = record.optString("status");
			if (status.equals("9")) {
				record.put("telephone", call.param("telephone")).put("status", "0");
			} else if (status.isEmpty() || status.equals("2") || status.equals("4") || status.equals("5")) {
				for (String field : SENT) {
					record.put(field, call.param(field));
				}
				record.put("areacode", call.params.getOrDefault("areacode", "")).put("schoolcode", call.params.getOrDefault("schoolcode", ""));
				record.put("status", "3").put("statusinfo", "");
			} else {
				throw new ApiError(1, "该卡当前状态不能提交资料");
			}
			record.put("submittime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
			return true;
		});
	}

	/** The card's record, a new one for an issued card that has none, or an error. */
	private static JSONObject record(Call call, String card) throws ApiError, JSONException {
		JSONObject records = call.state.getJSONObject("exam_records");
		if (!records.has(card)) {
			if (!call.state.getJSONObject("ecards").has(card)) {
				throw new ApiError(1, "卡号不存在");
			}
			records.put(card, new JSONObject().put("status", ""));
		}
		return records.getJSONObject(card);
	}

	private static JSONArray history(JSONObject account) throws JSONException {
		if (!account.has("exam_cards")) {
			account.put("exam_cards", new JSONArray());
		}
		return account.getJSONArray("exam_cards");
	}
}
