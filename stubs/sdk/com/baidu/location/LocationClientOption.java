// Stand-in for the Baidu location SDK's LocationClientOption: how LocationClient reports.
package com.baidu.location;

public class LocationClientOption {
	/**
	 * Only Hight_Accuracy exists here; the Baidu SDK also has Battery_Saving and Device_Sensors.
	 */
	public enum LocationMode {
		Hight_Accuracy
	}

	LocationMode locationMode = LocationMode.Hight_Accuracy;
	boolean openGps;
	String coorType;
	int scanSpan;
	boolean isNeedAddress;

	public void setLocationMode(LocationMode mode) {
		locationMode = mode;
	}

	/** Recorded only: the stand-in reads the device's last fixes and turns no provider on. */
	public void setOpenGps(boolean open) {
		openGps = open;
	}

	/** Recorded only: coordinates are reported as the device gives them. */
	public void setCoorType(String type) {
		coorType = type;
	}

	/** Milliseconds between reports; below 1000 the client reports once per start. */
	public void setScanSpan(int span) {
		scanSpan = span;
	}

	public void setIsNeedAddress(boolean need) {
		isNeedAddress = need;
	}
}
