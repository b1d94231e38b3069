/*
 * One review point parsed from JSON by fromJson. @ViewId binds name and address to the R.id.name
 * and R.id.address views, while lat and lng have no view.
 */
package com.fenrerel.ecard.ui.activity.exam;

import com.fenrerel.auto.Databind;
import com.fenrerel.auto.ViewId;
import com.fenrerel.dyecard.R;
import com.fenrerel.interfaces.IJsonValueObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A review point: a place where the card can be written, with its position.
 */
@Databind
public class ExamPtVo implements IJsonValueObject {
	@ViewId(id = R.id.name)
	public String name;
	@ViewId(id = R.id.address)
	public String address;
	public double lat;
	public double lng;

	@Override
	public void fromJson(JSONObject json) throws JSONException {
		// getString and getDouble throw JSONException when a key is missing, so all four keys are
		// required.
		name = json.getString("name");
		address = json.getString("address");
		lat = json.getDouble("lat");
		lng = json.getDouble("lng");
	}
}
