/*
 * Forwards every location fix straight to LocationHelper.updateLocation; the helper holds all
 * location logic and this class only adapts the listener interface.
 */
package cn.jpush.android.cellinfo;

import android.location.Location;
import android.location.LocationListener;

// Hands each location fix to a LocationHelper.
final class LocationCallback implements LocationListener {
    private final LocationHelper helper;

    LocationCallback(LocationHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onLocationChanged(Location location) {
        helper.updateLocation(location);
    }
}
