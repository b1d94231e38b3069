package cn.jpush.android.cellinfo;

import cn.jpush.android.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CellRecord {

  private static final String FORMAT = decode("");
  private int bid;
  private int mcc;
  private int nid;
  private int sid;
  private String label;
  private double lat;
  private double lon;

  // XOR-decodes an embedded string constant.
  private static String decode(String s) {
    char[] c = s.toCharArray();
    for (int i = 0; i < c.length; i++) {
      switch (i % 5) {
        case 0:
          c[i] ^= 110;
          break;
        case 1:
          c[i] ^= 60;
          break;
        case 2:
          c[i] ^= 9;
          break;
        case 3:
          c[i] ^= 110;
          break;
        default:
          c[i] ^= 13;
          break;
      }
    }
    return new String(c).intern();
  }

  public final int getStationId() {
    return bid;
  }

  public final void setStationId(int stationId) {
    this.bid = stationId;
  }

  public final void setLabel(String label) {
    this.label = label;
  }

  @Override
  public String toString() {
    String result = "";
    try {
      result = String.format(FORMAT, this.bid, this.mcc, this.nid, this.sid, this.label, this.lat,
          this.lon);
    } catch (Exception e) {
      // just ignore
    }
    return result;
  }

  public final JSONArray toJsonArray() {
    JSONArray array = new JSONArray();
    try {
      JSONObject jsonObj = new JSONObject(this.toString());
      array.put(jsonObj);
    } catch (JSONException e) {
      Logger.warn();
      array = null;
    }
    return array;
  }

  public final void setMcc(int mcc) {
    this.mcc = mcc;
  }

  public final void setSystemId(int sid) {
    this.sid = sid;
  }

  public final void setNetworkId(int nid) {
    this.nid = nid;
  }
}
