// Stand-in for the Baidu map SDK's VehicleInfo: the bus line a transit step rides.
package com.baidu.mapapi.search.core;

public class VehicleInfo {
	private final String title;

	public VehicleInfo(String title) {
		this.title = title;
	}

	/** The line's name. */
	public String getTitle() {
		return title;
	}
}
