/*
 * Passes a destination's address and coordinates straight to MapUtil to open route planning.
 */
package com.fenrerel.ecard.utils;

import android.app.Activity;

/**
 * Screen helpers of the e-card app.
 */
public class ViewUtil {

	/**
	 * Plans routes from my position to the place.
	 */
	public static void openRouteActivity(Activity activity, String address, double lat, double lng) {
		MapUtil.openRoutePlanActivity(activity, address, lat, lng);
	}
}
