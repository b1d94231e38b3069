/*
 * Value type for one Wi-Fi access point, built from a scan result or from explicit fields. Two
 * instances are equal when both BSSID and signal level match, and they sort from strongest to
 * weakest signal. toJson writes the BSSID, the level and a constant zero under three keys.
 */
package cn.jpush.android.cellinfo;

import android.net.wifi.ScanResult;

import cn.jpush.android.util.Logger;

import org.json.JSONObject;

public final class WifiApInfo implements Comparable {
    private static final String[] STRINGS = {decode(""), decode(""), decode("")};
    final WifiHelper helper;
    public final String bssid;
    public final int level;
    public final String ssid;

    public WifiApInfo(WifiHelper wifiHelper, ScanResult scanResult) {
        this.helper = wifiHelper;
        this.bssid = scanResult.BSSID;
        this.level = scanResult.level;
        this.ssid = scanResult.SSID;
    }

    public WifiApInfo(WifiHelper wifiHelper, String bssid, int level, String ssid) {
        this.helper = wifiHelper;
        this.bssid = bssid;
        this.level = level;
        this.ssid = ssid;
    }

    // Reverses the XOR mask applied to this class's string literals.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 38;
                    break;
                case 1:
                    mask = 12;
                    break;
                case 2:
                    mask = 74;
                    break;
                case 3:
                    mask = 22;
                    break;
                default:
                    mask = 40;
                    break;
            }
            chars[index] = (char) (mask ^ chars[index]);
        }
        return new String(chars).intern();
    }

    /**
     * Two records of the same BSSID at different levels are unequal. A null bssid makes equals and
     * hashCode throw NullPointerException.
     */
    @Override
    public final boolean equals(Object obj) {
        if (obj != this) {
            return (obj instanceof WifiApInfo) && ((WifiApInfo) obj).level == this.level && ((WifiApInfo) obj).bssid.equals(this.bssid);
        } else {
            return true;
        }
    }

    @Override
    public final int hashCode() {
        return this.bssid.hashCode() ^ this.level;
    }

    @Override
    public final int compareTo(Object obj) {
        // Sorts by descending level: comparing -40 with -70 gives -70 - (-40) = -30, so -40 comes
        // first. A non-WifiApInfo argument throws ClassCastException.
        return ((WifiApInfo) obj).level - this.level;
    }

    public final JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put(STRINGS[0], this.bssid);
            json.put(STRINGS[2], this.level);
            // If put throws, the error is logged and the partly filled object is still returned.
            json.put(STRINGS[1], 0);
        } catch (Exception e) {
            Logger.warn();
        }
        return json;
    }
}
