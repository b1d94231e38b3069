/*
 * Stand-in for the JPush push SDK's JPushInterface (the real SDK can't be had here). init
 * registers the device: it gets a registration id, made once and kept in the app's preferences,
 * so the id stays the same for this device. No pushes arrive through it; an opened push's payload
 * (JSON) travels in the extra EXTRA_EXTRA of the intent that starts the app.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class JPushInterface {

	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

	private static boolean debugMode;

	/**
	 * Only stored in this stub, unlike the JPush SDK, which switches its debug logging on or off
	 * with it.
	 */
	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	public static void init(Context context) {
		getRegistrationID(context);
	}

	public static String getRegistrationID(Context context) {
		SharedPreferences sp = context.getSharedPreferences("jpush_stand_in", Context.MODE_PRIVATE);
		String id = sp.getString("registration_id", null);
		if (id == null) {
			id = UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString("registration_id", id).commit();
		}
		return id;
	}
}
