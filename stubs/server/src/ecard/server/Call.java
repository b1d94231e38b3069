/*
 * Part of the backend server stand-in (see EcardServer): one api call, its form parameters and
 * the logged-in account its token names.
 */
package ecard.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class Call {

	/** A page of an array answer: the items and whether it is the last page. */
	public static class Page {
		public final JSONArray items;
		public final boolean isLastPage;

		public Page(JSONArray items, boolean isLastPage) {
			this.items = items;
			this.isLastPage = isLastPage;
		}
	}

	/** The server's whole state; areas read and change it. */
	public final JSONObject state;
	public final Map<String, String> params;
	/** The site root, e.g. "http://127.0.0.1:8092/", that image and file paths resolve against. */
	public final String site;

	Call(JSONObject state, Map<String, String> params, String site) {
		this.state = state;
		this.params = params;
		this.site = site;
	}

	/** The parameter, or an error answer when it is missing or empty. */
	public String param(String name) throws ApiError {
		String value = params.get(name);
		if (value == null || value.isEmpty()) {
			throw new ApiError(1, "缺少参数 " + name);
		}
		return value;
	}

	public int intParam(String name, int defValue) throws ApiError {
		String value = params.get(name);
		try {
			return value == null || value.isEmpty() ? defValue : Integer.parseInt(value);
		} catch (NumberFormatException e) {
			throw new ApiError(1, "参数 " + name + " 不是数字");
		}
	}

	/** The account of the call's token, or null when the token is missing or unknown. */
	public JSONObject account() throws JSONException {
		String user = state.getJSONObject("sessions").optString(String.valueOf(params.get("token")), null);
		JSONArray accounts = state.getJSONArray("accounts");
		for (int i = 0; user != null && i < accounts.length(); i++) {
			if (user.equals(accounts.getJSONObject(i).getString("user"))) {
				return accounts.getJSONObject(i);
			}
		}
		return null;
	}

	/** The page that the call's position (1-based) and size ask of all; all when no size is sent. */
	public Page page(JSONArray all) throws ApiError, JSONException {
		int from = Math.max(intParam("position", 1), 1) - 1;
		int size = intParam("size", all.length());
		JSONArray items = new JSONArray();
		for (int i = from; i < Math.min(from + size, all.length()); i++) {
			items.put(all.get(i));
		}
		return new Page(items, from + size >= all.length());
	}
}
