/*
 * Turns an opened push into a single startActivity call, choosing the screen it names or, failing
 * that, the home page.
 */
package com.fenrerel.ecard;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.fenrerel.ecard.utils.SystemUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Opens the screen an opened push names. The push's payload (JSON in JPushInterface.EXTRA_EXTRA)
 * names it by its class under "activity" (a full name, or one under com.fenrerel.ecard.ui.activity);
 * its other values go to that screen as string extras. A push naming no screen of this app opens
 * the home page.
 */
public class PushHandler {

	public static final String KEY_ACTIVITY = "activity";

	public static void startPushActivity(Context context, Bundle bundle) {
		Intent intent = null;
		try {
			// A missing payload becomes an empty JSON object, which names no screen.
			JSONObject extra = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA, "{}"));
			String name = extra.optString(KEY_ACTIVITY);
			if (name.length() > 0) {
				// A name without a dot is a short class name: XActivity becomes
				// com.fenrerel.ecard.ui.activity.XActivity.
				if (name.indexOf('.') < 0) {
					name = "com.fenrerel.ecard.ui.activity." + name;
				}
				intent = new Intent().setComponent(new ComponentName(context, name));
				for (Iterator<String> keys = extra.keys(); keys.hasNext();) {
					String key = keys.next();
					if (!key.equals(KEY_ACTIVITY)) {
						// getString turns numbers and booleans into text, so every extra arrives
						// as a String.
						intent.putExtra(key, extra.getString(key));
					}
				}
				// Checks that this app has the target before starting it, so an unknown class name
				// falls back to the home page instead of throwing.
				if (context.getPackageManager().resolveActivity(intent, 0) == null) {
					intent = null;
				}
			}
		} catch (JSONException e) {
			// A malformed payload also falls back to the home page.
			intent = null;
		}
		if (intent == null) {
			SystemUtil.gotoMainPage(context);
		} else {
			context.startActivity(intent);
		}
	}
}
