/*
 * Classifies the active network connection as none, mobile or wifi.
 */
package com.fenrerel.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

	/** 0 no network, 1 mobile, 2 wifi. */
	@SuppressWarnings("deprecation")
	public static int getNetworkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return 0;
		}
		// Any connected type other than wifi, such as ethernet, counts as mobile (1).
		return info.getType() == ConnectivityManager.TYPE_WIFI ? 2 : 1;
	}
}
