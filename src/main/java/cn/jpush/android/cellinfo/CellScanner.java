package cn.jpush.android.cellinfo;

import android.content.Context;
import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import cn.jpush.android.util.AndroidUtil;
import cn.jpush.android.util.Logger;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CellScanner {

  private static final String[] LOOKUP_KEYS = new String[]{
      decode(""), decode(""), decode(""), decode(""), decode(""),
      decode(""), decode(""), decode(""), decode(""), decode(""),
      decode(""), decode(""), decode(""), decode(""),};
  private boolean valid;
  boolean cdma;
  private int cid;
  private int lac;
  private int mcc;
  private int mnc;
  private int baseStationId;
  private double longitude;
  private double latitude;
  private int systemId;
  private int networkId;
  private TelephonyManager telephony;
  private String cdmaText;
  private PhoneStateListener listener;
  int rssi;
  private boolean gsm;
  private ArrayList<CellRecord> records = new ArrayList<>();

  // XOR-decodes an embedded string constant.
  private static String decode(String s) {
    char[] c = s.toCharArray();
    for (int i = 0; i < c.length; i++) {
      switch (i % 5) {
        case 0:
          c[i] ^= 20;
          break;
        case 1:
          c[i] ^= 111;
          break;
        case 2:
          c[i] ^= 51;
          break;
        case 3:
          c[i] ^= 83;
          break;
        default:
          c[i] ^= 60;
          break;
      }
    }
    return new String(c).intern();
  }

  public CellScanner(Context context) {
    if (AndroidUtil.check(context, LOOKUP_KEYS[6])) {
      listener = new CellStateListener(this);
      telephony = (TelephonyManager) context
          .getSystemService(LOOKUP_KEYS[7]);
      telephony.listen(listener, PhoneStateListener.LISTEN_CELL_LOCATION | PhoneStateListener.LISTEN_SIGNAL_STRENGTH);
    }
  }

  private String readCdmaCell() {
    String result = null;
    CellLocation cellLocation = this.telephony.getCellLocation();
    try {
      String netWorkOperator = this.telephony.getNetworkOperator();
      int len = netWorkOperator.length();
      if (len == 5) {
        this.mcc = Integer.parseInt(netWorkOperator.substring(0, 3));
        this.mnc = Integer.parseInt(netWorkOperator.substring(3, len));
      }
      if (telephony.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
        this.cdma = true;
        if (cellLocation instanceof CdmaCellLocation && cellLocation != null) {
          CdmaCellLocation cdmaCellLocation = (CdmaCellLocation) cellLocation;
          this.latitude = cdmaCellLocation.getBaseStationLatitude() / 14400.0D;
          this.longitude = cdmaCellLocation.getBaseStationLongitude() / 14400.0D;
          this.systemId = cdmaCellLocation.getSystemId();
          this.baseStationId = cdmaCellLocation.getBaseStationId();
          this.networkId = cdmaCellLocation.getNetworkId();
          Logger.verbose();
          Logger.verbose();
          Logger.verbose();
          CellRecord record = new CellRecord();
          record.setStationId(this.baseStationId);
          record.setNetworkId(this.networkId);
          record.setSystemId(this.systemId);
          record.setMcc(Integer.parseInt(netWorkOperator.substring(0, 3)));
          record.setLabel(LOOKUP_KEYS[5]);
          records.clear();
          records.add(record);
          Logger.debug();
          result = cdmaText = record.toString();
        }
      }
    } catch (Exception e) {
      // just ignore
    }
    return result;
  }

  public final float getQuality() {
    if (!this.isValid() && this.isGsm()) {
      this.getNeighbourCellIds();
    }
    return 1.0653532E09F;
  }

  private int getCid() {
    if (!this.cdma) {
      this.refreshCellInfo();
    }
    return this.cid;
  }

  private void refreshCellInfo() {
    this.gsm = false;
    this.valid = false;
    this.cid = 0;
    this.lac = 0;
    this.mcc = 0;
    this.mnc = 0;
    CellLocation cellLocation = this.telephony != null ? this.telephony.getCellLocation() : null;
    if (cellLocation != null) {
      if (telephony.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM &&
          (cellLocation instanceof GsmCellLocation)) {
        this.gsm = true;
        GsmCellLocation gsm = (GsmCellLocation) cellLocation;
        int c = gsm.getCid();
        if (c > 0 && c != 65535) {
          this.cid = c;
          this.lac = gsm.getLac();
        }
      }
      try {
        String netWorkOperator = this.telephony.getNetworkOperator();
        int len = netWorkOperator.length();
        if (len == 5) {
          this.mcc = Integer.parseInt(netWorkOperator.substring(0, 3));
          this.mnc = Integer.parseInt(netWorkOperator.substring(3, len));
        }
        if (telephony.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
          if (cellLocation instanceof CdmaCellLocation) {
            if (cellLocation != null) {
              CdmaCellLocation cdmaCellLocation = (CdmaCellLocation) cellLocation;
              this.latitude = cdmaCellLocation.getBaseStationLatitude() / 14400.0D;
              this.longitude = cdmaCellLocation.getBaseStationLongitude() / 14400.0D;
              this.systemId = cdmaCellLocation.getSystemId();
              this.baseStationId = cdmaCellLocation.getBaseStationId();
              this.networkId = cdmaCellLocation.getNetworkId();
              Logger.verbose();
              Logger.verbose();
              Logger.verbose();
              CellRecord record = new CellRecord();
              record.setStationId(this.baseStationId);
              record.setNetworkId(this.networkId);
              record.setSystemId(this.systemId);
              if (netWorkOperator != null && netWorkOperator.length() >= 3) {
                record.setMcc(Integer.parseInt(netWorkOperator.substring(0, 3)));
              }
              record.setLabel(LOOKUP_KEYS[5]);
              records.clear();
              records.add(record);
              Logger.debug();
              this.cdmaText = record.toString();
              this.valid = true;
            }
          } else {
            // Other CDMA location classes are read through reflection
            Class locationClass = cellLocation.getClass();
            Method stationIdGetter = locationClass.getMethod(LOOKUP_KEYS[3]);
            Method systemIdGetter = locationClass.getMethod(LOOKUP_KEYS[1]);
            Method networkIdGetter = locationClass.getMethod(LOOKUP_KEYS[2]);
            this.baseStationId = (Integer) stationIdGetter.invoke(cellLocation);
            this.systemId = (Integer) systemIdGetter.invoke(cellLocation);
            this.networkId = (Integer) networkIdGetter.invoke(cellLocation);
            Method latitudeGetter = locationClass.getMethod(LOOKUP_KEYS[4]);
            Method longitudeGetter = locationClass.getMethod(LOOKUP_KEYS[0]);
            this.latitude = (Integer) latitudeGetter.invoke(cellLocation);
            this.longitude = (Integer) longitudeGetter.invoke(cellLocation);
            this.valid = true;
          }
        }
      } catch (Exception e) {
        Logger.error();
      }
    }
  }

  public final int getBaseStationId() {
    if (!this.cdma) {
      this.refreshCellInfo();
    }

    return this.baseStationId;
  }

  public final JSONArray getCdmaJson() {
    JSONArray re = null;
    CellLocation cellLocation = this.telephony != null ? this.telephony.getCellLocation() : null;
    try {
      String netWorkOperator = this.telephony.getNetworkOperator();
      int len = netWorkOperator.length();
      if (len == 5) {
        this.mcc = Integer.parseInt(netWorkOperator.substring(0, 3));
        this.mnc = Integer.parseInt(netWorkOperator.substring(3, len));
      }
      if (telephony.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
        this.cdma = true;
        if (cellLocation instanceof CdmaCellLocation && cellLocation != null) {
          CdmaCellLocation cdmaCellLocation = (CdmaCellLocation) cellLocation;
          this.latitude = cdmaCellLocation.getBaseStationLatitude() / 14400.0D;
          this.longitude = cdmaCellLocation.getBaseStationLongitude() / 14400.0D;
          this.systemId = cdmaCellLocation.getSystemId();
          this.baseStationId = cdmaCellLocation.getBaseStationId();
          this.networkId = cdmaCellLocation.getNetworkId();
          Logger.verbose();
          Logger.verbose();
          Logger.verbose();
          CellRecord record = new CellRecord();
          record.setStationId(this.baseStationId);
          record.setNetworkId(this.networkId);
          record.setSystemId(this.systemId);
          record.setMcc(Integer.parseInt(netWorkOperator.substring(0, 3)));
          record.setLabel(LOOKUP_KEYS[5]);
          records.clear();
          records.add(record);
          re = record.toJsonArray();
        }
      }
    } catch (Exception e) {
      re = null;
    }
    return re;
  }

  public final JSONArray getCellJson() {
    JSONArray array = new JSONArray();
    int[] arr = this.getNeighbourCellIds();
    if (!this.cdma) {
      this.refreshCellInfo();
    }
    double lacData = this.lac;
    if (!this.cdma) {
      this.refreshCellInfo();
    }
    int mccData = this.mcc;
    if (!this.cdma) {
      this.refreshCellInfo();
    }
    int mncData = this.mnc;

    if (arr == null || arr.length < 2) {
      arr = new int[]{this.cid, -60};
    }

    for (int i = 0; i < arr.length && i <= 4; i += 2) {
      int ss = arr[i + 1];
      int dB = 0;
      if (ss >= 0 && ss <= 31) {
        dB = ss * 2 - 113;
      }
      try {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(LOOKUP_KEYS[10], arr[i]);
        jsonObject.put(LOOKUP_KEYS[13], lacData);
        jsonObject.put(LOOKUP_KEYS[12], mccData);
        jsonObject.put(LOOKUP_KEYS[11], mncData);
        jsonObject.put(LOOKUP_KEYS[9], dB);
        jsonObject.put(LOOKUP_KEYS[8], 0);
        array.put(jsonObject);
      } catch (Exception e) {
        Logger.warn();
      }

    }
    if (this.isValid()) { // CellRecord json
      try {
        String cdmaCell = this.readCdmaCell();
        if (cdmaCell != null) {
          JSONObject cellRecord = new JSONObject(cdmaCell);
          array = new JSONArray().put(cellRecord);
        }
      } catch (JSONException e) {
        // just ignore
      }
    }
    return array;
  }

  public final int[] getNeighbourCellIds() {
    int[] nids;
    if (this.getCid() == 0) {
      nids = new int[0];
    } else {
      List<NeighboringCellInfo> neighs = telephony.getNeighboringCellInfo();
      if (neighs == null || neighs.size() == 0) {
        nids = new int[]{this.getCid()};
      } else {
        int[] ids = new int[neighs.size() * 2 + 2];
        ids[0] = this.getCid();
        ids[1] = this.rssi;
        int index = 2;
        for (NeighboringCellInfo n : neighs) {
          int cid = n.getCid();
          if (cid > 0 && cid != 65535) {
            ids[index++] = cid;
            ids[index++] = n.getRssi();
          }
        }
        nids = new int[index];
        System.arraycopy(ids, 0, nids, 0, index);
      }
    }
    return nids;
  }

  public final boolean isValid() {
    if (!this.cdma) {
      this.refreshCellInfo();
    }

    return this.valid;
  }

  public final boolean isGsm() {
    if (!this.cdma) {
      this.refreshCellInfo();
    }
    return this.gsm;
  }

}
