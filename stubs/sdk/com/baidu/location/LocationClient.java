// Stand-in for the Baidu location SDK's LocationClient: reports the device's last known position from
// Android's LocationManager (GPS provider, then network provider) to its listeners on the main looper,
// after start and then every scan span (1000 ms or more) until stop. No position, no report.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private static final String[] PROVIDERS = { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER };
	private static final int[] TYPES = { BDLocation.TypeGpsLocation, BDLocation.TypeNetWorkLocation };

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable report = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			// Scheduled before the listeners run, so a listener that stops the client cancels it.
			if (option.scanSpan >= 1000) {
				handler.postDelayed(this, option.scanSpan);
			}
			BDLocation location = locate();
			// With no fix from either provider, listeners hear nothing, whereas the Baidu SDK
			// still calls onReceiveLocation with a location whose type code marks the failure.
			if (location != null) {
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(location);
				}
			}
		}
	};

	public LocationClient(Context context) {
		this.context = context;
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	/** Starts, or restarts with the current option: the first report is posted at once. */
	public void start() {
		started = true;
		handler.removeCallbacks(report);
		handler.post(report);
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(report);
	}

	private BDLocation locate() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		for (int i = 0; i < PROVIDERS.length; i++) {
			Location fix;
			try {
				fix = manager.getLastKnownLocation(PROVIDERS[i]);
			} catch (SecurityException e) {
				// The app may not read this provider.
				continue;
			}
			if (fix != null) {
				return new BDLocation(TYPES[i], fix.getLatitude(), fix.getLongitude(), fix.getAccuracy(),
						option.isNeedAddress ? address(fix) : null);
			}
		}
		return null;
	}

	/** The first address line the device's geocoder gives for the fix, or null. */
	@SuppressWarnings("deprecation")
	private String address(Location fix) {
		if (!Geocoder.isPresent()) {
			return null;
		}
		try {
			List<Address> found = new Geocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
			return found == null || found.isEmpty() ? null : found.get(0).getAddressLine(0);
		} catch (IOException e) {
			return null;
		}
	}
}
