/*
 * Reads Wi-Fi state through the platform WifiManager and turns the connected access point plus the
 * latest scan results into a JSON array. getWifiJson calls collectAccessPoints, which puts the
 * connected network first and then adds each scan entry whose SSID differs from it. Each entry is
 * then serialised with WifiApInfo.toJson. Manager failures count as Wi-Fi being off, and failures
 * while building the array leave it shorter.
 */
package cn.jpush.android.cellinfo;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import cn.jpush.android.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public final class WifiHelper {
    private static final String SERVICE_KEY = decode("");
    private WifiManager wifiManager;

    public WifiHelper(Context context) {
        // The cast requires the service looked up by SERVICE_KEY to be a WifiManager, or
        // construction throws ClassCastException.
        this.wifiManager = (WifiManager) context.getSystemService(SERVICE_KEY);
    }

    // Reverses the XOR mask applied to this class's string literal.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 94;
                    break;
                case 1:
                    mask = 112;
                    break;
                case 2:
                    mask = 120;
                    break;
                case 3:
                    mask = 34;
                    break;
                default:
                    mask = 47;
                    break;
            }
            chars[index] = (char) (mask ^ chars[index]);
        }
        return new String(chars).intern();
    }

    /**
     * Any exception from the manager, such as a missing permission, reports Wi-Fi as disabled.
     */
    public final boolean isWifiEnabled() {
        try {
            return this.wifiManager.isWifiEnabled();
        } catch (Exception e) {
            Logger.warn();
            return false;
        }
    }

    public final WifiManager getWifiManager() {
        return this.wifiManager;
    }

    /**
     * Returns an empty list, never null, when Wi-Fi is off.
     */
    private List<WifiApInfo> collectAccessPoints() {
        List<WifiApInfo> accessPoints;
        if (isWifiEnabled()) {
            WifiApInfo connected;
            WifiInfo connectionInfo = this.wifiManager.getConnectionInfo();
            if (connectionInfo != null) {
                String ssid = connectionInfo.getSSID();
                // Surrounding double quotes are stripped so the SSID can match ScanResult.SSID,
                // which has none: "\"home\"" becomes home. The length check keeps a lone quote
                // character from reaching substring(1, 0).
                if (ssid != null && ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
                    ssid = ssid.substring(1, ssid.length() - 1);
                }
                connected = new WifiApInfo(this, connectionInfo.getBSSID(), connectionInfo.getRssi(), ssid);
            } else {
                connected = null;
            }
            accessPoints = new ArrayList<>();
            if (connected != null) {
                accessPoints.add(connected);
            }
            List<ScanResult> scanResults = this.wifiManager.getScanResults();
            if (scanResults != null && scanResults.size() > 0) {
                for (ScanResult scanResult : scanResults) {
                    WifiApInfo accessPoint = new WifiApInfo(this, scanResult);
                    // Every scan result with the connected SSID is dropped, including other BSSIDs
                    // of that network, so the connected entry stands for all of them.
                    if (connected == null || !accessPoint.ssid.equals(connected.ssid)) {
                        accessPoints.add(accessPoint);
                    }
                }
            }
        } else {
            accessPoints = new ArrayList<>();
        }
        return accessPoints;
    }

    public final JSONArray getWifiJson() {
        JSONArray array = new JSONArray();
        try {
            // An exception partway through is logged, and the entries added before it are kept.
            for (WifiApInfo accessPoint : collectAccessPoints()) {
                array.put(accessPoint.toJson());
            }
        } catch (Exception e) {
            Logger.warn();
        }
        return array;
    }
}
