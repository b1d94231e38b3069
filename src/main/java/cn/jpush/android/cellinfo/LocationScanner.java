package cn.jpush.android.cellinfo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.telephony.CellLocation;
import android.widget.Toast;

import cn.jpush.android.service.PushService;
import cn.jpush.android.util.AndroidUtil;
import cn.jpush.android.util.Logger;

import java.util.Date;

import org.json.JSONArray;

public abstract class LocationScanner {

  private static final String[] STRINGS = new String[]{decode(""), decode(""),
      decode(""), decode(""), decode(""),
      decode(""), decode(""),};
  public static int SCAN_TIMEOUT = 15000;
  static boolean DEBUG = false;
  public static boolean AUTO_SCAN = true;
  JSONArray wifiJson;
  protected boolean active;
  public String tag;
  int state;
  boolean scanning;
  Context context;
  private JSONArray cellJson;
  private int retryCount;
  private boolean wifiWasEnabled;
  CellScanner cellScanner;
  private String locationString;
  WifiHelper wifiHelper;
  private LocationHelper locationCache;
  private boolean cellEnabled = false;
  private boolean receiverRegistered = false;
  private final Date createdAt = new Date();
  boolean skipCellScan = false;
  final BroadcastReceiver receiver = new WifiScanReceiver(this);
  ScanHandler handler;
  int[] cellIds;
  int scanState;
  boolean wifiStarted;
  long lastScanTime;

  // XOR-decodes an embedded string constant.
  private static String decode(String s) {
    char[] c = s.toCharArray();
    for (int i = 0; i < c.length; i++) {
      switch (i % 5) {
        case 0:
          c[i] ^= 75;
          break;
        case 1:
          c[i] ^= 68;
          break;
        case 2:
          c[i] ^= 74;
          break;
        case 3:
          c[i] ^= 61;
          break;
        default:
          c[i] ^= 49;
          break;
      }
    }
    return new String(c).intern();
  }

  private LocationScanner(Context context) {
    this.context = context.getApplicationContext();
    cellScanner = new CellScanner(context);
    wifiHelper = new WifiHelper(context);
    locationCache = new LocationHelper(context);
  }

  private LocationScanner(Context context, String tag) {
    this(context);
    if (tag != null && !"".equals(tag)) {
      this.tag = tag;
    } else {
      this.tag = STRINGS[0];
    }
  }

  private LocationScanner(Context context, String tag, boolean skipCellScan) {
    this(context, tag);
    this.skipCellScan = skipCellScan;
  }

  public LocationScanner(Context context, String tag, boolean skipCellScan, boolean cellEnabled) {
    this(context, tag, skipCellScan);
    this.cellEnabled = cellEnabled;
  }

  // Shows the message as a toast when debugging is on.
  void showDebugToast(Object message) {
    if (DEBUG) {
      message.toString();
      Logger.debug();
      Toast.makeText(context, String.valueOf(message), Toast.LENGTH_SHORT).show();
    }
  }

  public static boolean hasPermissions(Context context) {
    return AndroidUtil.check(context, STRINGS[1]) && AndroidUtil.check(context, STRINGS[4])
        && AndroidUtil.check(context, STRINGS[3]) && AndroidUtil.check(context, STRINGS[2]);
  }

  public final String getLocation() {
    String re = locationCache.getLocationInfo();
    return re != null ? re : "";
  }

  public final void setCellInfo(JSONArray cellJson) {
    this.cellJson = cellJson;
  }

  public final JSONArray getCellJson() {
    if (!AndroidUtil.check(context, STRINGS[1])) {
      return null;
    }
    if (cellScanner.isValid()) {
      return cellScanner.getCdmaJson();
    }
    return this.cellJson;
  }

  public final void setWifiInfo(JSONArray wifiJson) {
    this.wifiJson = wifiJson;
  }

  public final JSONArray getWifiJson() {
    if (this.wifiJson != null) {
      return this.wifiJson;
    }
    return null;
  }

  public abstract void onLocationUpdate();

  public final void requestScan() {
    if (state == 1) {
      CellLocation.requestLocationUpdate();
      state = 2;

      handler.sendEmptyMessage(1);

      if (wifiHelper.getWifiManager().isWifiEnabled()) {
        wifiHelper.getWifiManager().startScan();
        wifiStarted = false;
      } else if (!cellEnabled) {
        handler.sendEmptyMessageDelayed(5, 0L);
      } else {
        lastScanTime = System.currentTimeMillis();
        if (AUTO_SCAN && wifiHelper.getWifiManager().setWifiEnabled(true)) {
          wifiStarted = true;
        } else {
          handler.sendEmptyMessageDelayed(5, 8000L);
        }
      }
    }
  }

  public final void start() {
    if (!PushService.shutdownFlag) {
      PushService.shutdownFlag = true;
      receiverRegistered = false;

      if (AndroidUtil.check(context, STRINGS[1])) {
        cellJson = cellScanner.getCellJson();
      } else {
        Logger.warn();
        cellJson = null;
      }

      if (!AndroidUtil.check(context, STRINGS[4])) {
        Logger.warn();
        wifiJson = null;
      } else {
        wifiWasEnabled = wifiHelper.isWifiEnabled();
        if (!wifiHelper.isWifiEnabled()) {
          if (!cellEnabled) {
            wifiJson = null;
          } else if (!AndroidUtil.check(context, STRINGS[3])) {
            Logger.warn();
            wifiJson = null;
          } else if (!skipCellScan) {
            context.registerReceiver(receiver, new IntentFilter(STRINGS[6]));
            context.registerReceiver(receiver, new IntentFilter(STRINGS[5]));
            wifiHelper.getWifiManager().setWifiEnabled(true);
            receiverRegistered = true;
          }
        } else {
          wifiJson = wifiHelper.getWifiJson();
        }
      }

      if (!AndroidUtil.check(context, STRINGS[2])) {
        Logger.warn();
        locationString = "";
      } else if (locationCache.isLocationEnabled()) {
        locationCache.startLocating();
        if (!"".equals(locationCache.getLocationInfo())
            && locationCache.getLocationInfo() != null
            && System.currentTimeMillis() - locationCache.getLocationTime() < 30000L) {
          retryCount = 0;
          locationString = locationCache.getLocationInfo();
        }
      } else {
        locationString = "";
      }

      if (!receiverRegistered && !skipCellScan) {
        onLocationUpdate();
      }
    }
  }

  public final void stop() {
    PushService.shutdownFlag = false;
    if (AndroidUtil.check(context, STRINGS[2])) {
      if (locationCache.isLocationEnabled()) {
        locationCache.stopLocating();
      }
    }
    if (!wifiWasEnabled && AndroidUtil.check(context, STRINGS[3])) {
      wifiHelper.getWifiManager().setWifiEnabled(false);
    }

    if (state > 0 && hasPermissions(context)) {
      context.unregisterReceiver(receiver);

      handler = null;
      state = 0;

      if (!wifiWasEnabled) {
        active = false;
        wifiHelper.getWifiManager().setWifiEnabled(false);
      }
    }
  }
}
