/*
 * Holds a DIY design's name, time and image string, all read with getString, so any missing key
 * throws JSONException. The ViewId annotations bind each field to its row view.
 */
package com.fenrerel.ecard.selling.models.vos;

import com.fenrerel.auto.Databind;
import com.fenrerel.auto.ViewId;
import com.fenrerel.dyecard.R;
import com.fenrerel.interfaces.IJsonValueObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One DIY card design of the account, shown by s_item_my_diy_online.
 */
@Databind
public class SDiyListVo implements IJsonValueObject {
	@ViewId(id = R.id.diy_work_name)
	public String name;
	@ViewId(id = R.id.card_my_diy_date_text)
	public String time;
	@ViewId(id = R.id.card_my_diy_onlineimage)
	public String img;

	@Override
	public void fromJson(JSONObject json) throws JSONException {
		name = json.getString("name");
		time = json.getString("time");
		img = json.getString("img");
	}
}
