/*
 * Keeps a static context set at startup and returns its default shared preferences on each call.
 */
package com.fenrerel.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Holds the application context whose default SharedPreferences back LocalData.
 */
public class DefaultLocalDataUtil {

	private static Context context;

	public static void setContext(Context appContext) {
		context = appContext;
	}

	public static SharedPreferences getPreferences() {
		// setContext must come first; the context is not checked here.
		return PreferenceManager.getDefaultSharedPreferences(context);
	}
}
