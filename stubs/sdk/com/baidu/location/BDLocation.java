// Stand-in for the Baidu location SDK's BDLocation: a position fix as LocationClient reports it.
package com.baidu.location;

/**
 * Its type codes are 1 to 3, unlike the Baidu SDK, which codes GPS fixes 61 and network fixes 161.
 */
public class BDLocation {
	/** A fix from the GPS provider. */
	public static final int TypeGpsLocation = 1;
	/** A fix from the network provider. */
	public static final int TypeNetWorkLocation = 2;
	/** A fix from stored data; LocationClient reports live providers only, so it does not give this type. */
	public static final int TypeOffLineLocation = 3;

	private final int locType;
	private final double latitude;
	private final double longitude;
	private final float radius;
	private final String addrStr;

	BDLocation(int locType, double latitude, double longitude, float radius, String addrStr) {
		this.locType = locType;
		this.latitude = latitude;
		this.longitude = longitude;
		this.radius = radius;
		this.addrStr = addrStr;
	}

	public int getLocType() {
		return locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** Accuracy radius in metres. */
	public float getRadius() {
		return radius;
	}

	/** The address, or null when none was asked for or the device's geocoder found none. */
	public String getAddrStr() {
		return addrStr;
	}
}
