// Stand-in for the Baidu map SDK's VehicleInfo: the bus line a transit step rides.
package com.baidu.mapapi.search.core;

public class VehicleInfo {
	private final String title;
	private final int passStationNum;

	public VehicleInfo(String title, int passStationNum) {
		this.title = title;
		this.passStationNum = passStationNum;
	}

	/** The line's name. */
	public String getTitle() {
		return title;
	}

	/** Stops passed from boarding to getting off. */
	public int getPassStationNum() {
		return passStationNum;
	}
}
