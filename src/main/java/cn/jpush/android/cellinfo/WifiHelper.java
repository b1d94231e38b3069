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

    private List<WifiApInfo> collectAccessPoints() {
        List<WifiApInfo> arrayList;
        if (isWifiEnabled()) {
            WifiApInfo wifiApInfo;
            WifiInfo connectionInfo = this.wifiManager.getConnectionInfo();
            if (connectionInfo != null) {
                String ssid = connectionInfo.getSSID();
                if (ssid != null && ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
                    ssid = ssid.substring(1, ssid.length() - 1);
                }
                wifiApInfo = new WifiApInfo(this, connectionInfo.getBSSID(), connectionInfo.getRssi(), ssid);
            } else {
                wifiApInfo = null;
            }
            arrayList = new ArrayList<>();
            if (wifiApInfo != null) {
                arrayList.add(wifiApInfo);
            }
            List<ScanResult> scanResults = this.wifiManager.getScanResults();
            if (scanResults != null && scanResults.size() > 0) {
                for (ScanResult scanResult : scanResults) {
                    WifiApInfo wifiApInfo2 = new WifiApInfo(this, scanResult);
                    if (wifiApInfo == null || !wifiApInfo2.ssid.equals(wifiApInfo.ssid)) {
                        arrayList.add(wifiApInfo2);
                    }
                }
            }
        } else {
            arrayList = new ArrayList<>();
        }
        return arrayList;
    }

    public final JSONArray getWifiJson() {
        JSONArray jSONArray = new JSONArray();
        try {
            for (WifiApInfo toJson : collectAccessPoints()) {
                jSONArray.put(toJson.toJson());
            }
        } catch (Exception e) {
            Logger.warn();
        }
        return jSONArray;
    }
}
