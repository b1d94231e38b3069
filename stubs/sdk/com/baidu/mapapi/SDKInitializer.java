// Stand-in for the Baidu map SDK's SDKInitializer: there is no map engine or key check to start here.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	/**
	 * The stand-in map needs no native engine, key or network, so there is nothing to set up.
	 */
	public static void initialize(Context context) {
	}
}
