/*
 * Helpers that read and write the "accounts" and "sms" entries of EcardServer's shared JSON state,
 * which both the server and the tests see. Passwords are stored hashed with MD5Util.md5Appkey.
 * Call start first: it starts the server and logs the app out.
 */
package com.fenrerel.ecard;

import com.fenrerel.ecard.models.ECardJsonManager;
import com.fenrerel.utils.MD5Util;

import ecard.server.EcardServer;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Accounts in the backend stand-in for the account tests.
 */
public class AccountServer {

	/** The stand-in started (TestServer) with nobody logged in. */
	public static void start() throws Exception {
		TestServer.start();
		ECardJsonManager.getECardInstance().logout();
	}

	public static void addAccount(String phone, String password) throws Exception {
		EcardServer.state().getJSONArray("accounts").put(new JSONObject().put("user", phone).put("password", MD5Util.md5Appkey(password)));
	}

	/**
	 * Linear search on "user" that returns the first match, or null when no account matches; the
	 * state must hold an "accounts" array.
	 */
	public static JSONObject account(String phone) {
		JSONArray accounts = EcardServer.state().optJSONArray("accounts");
		for (int i = 0; i < accounts.length(); i++) {
			if (accounts.optJSONObject(i).optString("user").equals(phone)) {
				return accounts.optJSONObject(i);
			}
		}
		return null;
	}

	/** A new account logged in as LoginActivity does, with a token of the stand-in. */
	public static void login(String phone, String password) throws Exception {
		addAccount(phone, password);
		TestServer.login(phone);
	}

	/** The code last texted to the phone, as its owner reads it. */
	public static String sms(String phone) throws Exception {
		// getString throws a JSONException when no code has been sent to that phone.
		return EcardServer.state().getJSONObject("sms").getString(phone);
	}
}
