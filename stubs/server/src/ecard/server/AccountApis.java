/*
 * Part of the backend server stand-in (see EcardServer): accounts, seeded from data.json's
 * "accounts" (user = the phone, password as the MD5 hex the app sends; nick, head, bind_phone
 * as they are set). A verify code "texted" to a phone lands in the state's "sms" (phone -> code),
 * where a test reads it as the user reads the SMS. EcardServer.openSession logs one in.
 */
package ecard.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Random;

class AccountApis implements EcardServer.Area {

	private final Random random = new Random();

	@Override
	public void register(EcardServer server) {
		// push_id: the device's push registration id, kept on the logged-in account.
		server.api("user_api/update_push_id", true, call -> {
			call.account().put("push_id", call.param("push_id"));
			return true;
		});
		// phone, pass (md5): the user with a new token.
		server.api("user_api/login", false, call -> {
			JSONObject account = find(call.state, call.param("phone"));
			if (account == null || !account.getString("password").equals(call.param("pass"))) {
				throw new ApiError(1, "手机号或密码错误");
			}
			return user(account).put("token", EcardServer.openSession(account.getString("user")));
		});
		// phone: a code is texted to a phone not yet registered; the answer is the verify id.
		server.api("user_api/register_check", false, call -> {
			String phone = call.param("phone");
			if (find(call.state, phone) != null) {
				throw new ApiError(1, "该手机号已注册");
			}
			JSONObject verifies = map(call.state, "verifies");
			int id = verifies.length() + 1;
			verifies.put(String.valueOf(id), phone);
			text(call.state, phone);
			return id;
		});
		// verify_id, code, pass (md5): the checked phone's account is created.
		server.api("user_api/register_verify", false, call -> {
			String phone = map(call.state, "verifies").optString(call.param("verify_id"), null);
			if (phone == null) {
				throw new ApiError(1, "请先获取验证码");
			}
			checkCode(call.state, phone, call.param("code"));
			if (find(call.state, phone) != null) {
				throw new ApiError(1, "该手机号已注册");
			}
			call.state.getJSONArray("accounts").put(new JSONObject().put("user", phone).put("password", call.param("pass")));
			return new JSONObject().put("phone", phone).put("pass", call.param("pass")).put("userid", phone);
		});
		// old_pass, new_pass (md5)
		server.api("user_api/update_pass", true, call -> {
			JSONObject account = call.account();
			if (!account.getString("password").equals(call.param("old_pass"))) {
				throw new ApiError(1, "原密码错误");
			}
			account.put("password", call.param("new_pass"));
			return true;
		});
		server.api("user_api/get_bind_phone", true, call -> call.account().optString("bind_phone", ""));
		// phone: a code is texted to it, for bind_phone.
		server.api("user_api/phone_code", true, call -> {
			text(call.state, call.param("phone"));
			return true;
		});
		// phone, code: binds the phone (in place of the bound one).
		server.api("user_api/bind_phone", true, call -> {
			checkCode(call.state, call.param("phone"), call.param("code"));
			call.account().put("bind_phone", call.param("phone"));
			return call.param("phone");
		});
		// image (base64 PNG/JPEG): the new head image, served at the path answered.
		server.api("user_api/head_image", true, call -> {
			JSONObject account = call.account();
			String path = "upload/head_" + account.getString("user") + "_" + System.nanoTime() + ".png";
			map(call.state, "uploads").put(path, call.param("image"));
			account.put("head", path);
			return path;
		});
	}

	private static JSONObject find(JSONObject state, String phone) throws JSONException {
		JSONArray accounts = state.getJSONArray("accounts");
		for (int i = 0; i < accounts.length(); i++) {
			if (accounts.getJSONObject(i).getString("user").equals(phone)) {
				return accounts.getJSONObject(i);
			}
		}
		return null;
	}

	private static JSONObject user(JSONObject account) throws JSONException {
		return new JSONObject().put("uid", account.getString("user")).put("phone", account.getString("user"))
				.put("nick", account.optString("nick", "")).put("head", account.optString("head", ""))
				.put("bindPhone", account.optString("bind_phone", ""));
	}

	private static JSONObject map(JSONObject state, String name) throws JSONException {
		if (!state.has(name)) {
			state.put(name, new JSONObject());
		}
		return state.getJSONObject(name);
	}

	private void text(JSONObject state, String phone) throws JSONException {
		map(state, "sms").put(phone, String.format("%06d", random.nextInt(1000000)));
	}

	/** A code is good once, for the phone it was texted to. */
	private static void checkCode(JSONObject state, String phone, String code) throws ApiError, JSONException {
		if (!code.equals(map(state, "sms").optString(phone, null))) {
			throw new ApiError(1, "验证码错误");
		}
		map(state, "sms").remove(phone);
	}
}
