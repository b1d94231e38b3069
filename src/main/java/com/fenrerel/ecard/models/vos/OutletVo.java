/*
 * Parses an outlet from JSON with every field required, so an entry missing any of them fails with
 * JSONException. name and address go to the map info views, lat and lng locate the outlet, and
 * type groups it.
 */
package com.fenrerel.ecard.models.vos;

import com.fenrerel.auto.Databind;
import com.fenrerel.auto.ViewId;
import com.fenrerel.dyecard.R;
import com.fenrerel.interfaces.IJsonValueObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An e-card outlet: where cards are sold (type 0), recharged (1), spent (2) or serviced (3).
 */
@Databind
public class OutletVo implements IJsonValueObject {
	@ViewId(id = R.id.map_info_name)
	public String name;
	@ViewId(id = R.id.map_info_detail)
	public String address;
	public double lat;
	public double lng;
	public int type;

	@Override
	public void fromJson(JSONObject json) throws JSONException {
		name = json.getString("name");
		address = json.getString("address");
		lat = json.getDouble("lat");
		lng = json.getDouble("lng");
		type = json.getInt("type");
	}
}
