// Stand-in for the Baidu map SDK's MyLocationConfiguration: how the device position is shown.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public class MyLocationConfiguration {
	/**
	 * Only NORMAL here; the SDK also has FOLLOWING and COMPASS.
	 */
	public enum LocationMode {
		NORMAL
	}

	public final LocationMode locationMode;
	public final boolean enableDirection;
	/** The marker image, or null for the default one. */
	public final Bitmap customMarker;

	public MyLocationConfiguration(LocationMode mode, boolean enableDirection, Bitmap customMarker) {
		this.locationMode = mode;
		this.enableDirection = enableDirection;
		this.customMarker = customMarker;
	}
}
