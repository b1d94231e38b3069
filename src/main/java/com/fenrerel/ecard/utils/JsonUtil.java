/*
 * Static text builders for server image paths and Baidu transit routes.
 */
package com.fenrerel.ecard.utils;

import com.baidu.mapapi.search.core.VehicleInfo;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.fenrerel.libs.LibConfig;

/**
 * Texts made from server and route search data.
 */
public class JsonUtil {

	/**
	 * The site address of an image path from the server; a full address stays as it is.
	 */
	public static String getImageUrl(String path) {
		// The "http" prefix also matches https; a null path throws.
		return path.startsWith("http") ? path : LibConfig.getImageUrl(path);
	}

	/**
	 * The bus lines the route rides, in order, e.g. "1路 → 3路".
	 */
	public static String getBusInfo(TransitRouteLine line) {
		StringBuilder sb = new StringBuilder();
		for (TransitRouteLine.TransitStep step : line.getAllStep()) {
			VehicleInfo info = step.getVehicleInfo();
			if (info != null) {
				// Walking steps have no vehicle info and are skipped. The arrow goes only between
				// titles, and a route without rides gives "".
				sb.append(sb.length() > 0 ? " → " : "").append(info.getTitle());
			}
		}
		return sb.toString();
	}
}
