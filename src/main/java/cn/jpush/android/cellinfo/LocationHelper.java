/*
 * Tracks the device position through the platform LocationManager that the constructor looks up.
 * startLocating picks the best enabled provider for fine accuracy at low power, seeds the fields
 * from that provider's last known fix and registers one listener for further updates; stopLocating
 * removes the same listener. Each fix goes through updateLocation, which stores latitude,
 * longitude and time and builds the summary string that getLocationInfo returns.
 */
package cn.jpush.android.cellinfo;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import cn.jpush.android.util.Logger;

public final class LocationHelper {
    private static final String[] STRINGS = {decode(""), decode(""), decode("")};
    public double latitude;
    public double longitude;
    /**
     * A single listener instance is kept so that stopLocating removes exactly the registration
     * startLocating made.
     */
    private final LocationListener listener = new LocationCallback(this);
    private Context context;
    private Location lastLocation;
    private long updateTime;
    private String summary;
    private LocationManager locationManager;

    public LocationHelper(Context context) {
        this.context = context;
        // The cast requires the service looked up by STRINGS[1] to be a LocationManager; any other
        // object throws ClassCastException here.
        this.locationManager = (LocationManager) this.context.getSystemService(STRINGS[1]);
    }

    // Reverses the XOR mask applied to this class's string literals.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            // Masks repeat with period five, so index 7 uses 7 % 5 = 2, mask 27, and index 10 uses
            // mask 22 again.
            switch (index % 5) {
                case 0:
                    mask = 22;
                    break;
                case 1:
                    mask = 105;
                    break;
                case 2:
                    mask = 27;
                    break;
                case 3:
                    mask = 78;
                    break;
                default:
                    mask = 126;
                    break;
            }
            chars[index] = (char) (mask ^ chars[index]);
        }
        return new String(chars).intern();
    }

    /**
     * A null location resets only the summary to empty and keeps the previous coordinates and
     * time. An exception does the same, but coordinates assigned before the failure stay.
     */
    final void updateLocation(Location location) {
        if (location != null) {
            try {
                this.latitude = location.getLatitude();
                this.longitude = location.getLongitude();
                this.updateTime = System.currentTimeMillis();
                // The format receives five values in this order: latitude, longitude, altitude,
                // bearing and accuracy.
                this.summary = String.format(STRINGS[0], this.latitude, this.longitude, location.getAltitude(), location.getBearing(), location.getAccuracy());
                return;
            } catch (Exception e) {
                e.getMessage();
                Logger.error();
            }
        }
        this.summary = "";
    }

    public final boolean isLocationEnabled() {
        return this.locationManager.isProviderEnabled(STRINGS[2]);
    }

    public final void startLocating() {
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setCostAllowed(true);
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        // Passing true limits the choice to enabled providers; null means none matches, and
        // nothing is registered.
        String bestProvider = this.locationManager.getBestProvider(criteria, true);
        if (bestProvider == null) {
            return;
        }
        // Seeding from the last known fix gives getLocationInfo a value before the first update
        // arrives.
        this.lastLocation = this.locationManager.getLastKnownLocation(bestProvider);
        if (this.lastLocation != null) {
            updateLocation(this.lastLocation);
        }
        // Updates are requested with a minimum interval of 2000 ms and a minimum distance of 10
        // metres.
        this.locationManager.requestLocationUpdates(bestProvider, 2000, 10.0f, this.listener);
    }

    public final void stopLocating() {
        this.locationManager.removeUpdates(this.listener);
    }

    /**
     * Returns null until a fix has been processed, and an empty string after a failed one.
     */
    public final String getLocationInfo() {
        return this.summary;
    }

    /**
     * Milliseconds since the epoch of the last successful fix, or 0 before any.
     */
    public final long getLocationTime() {
        return this.updateTime;
    }
}
