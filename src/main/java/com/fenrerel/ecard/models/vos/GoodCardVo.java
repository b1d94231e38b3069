/*
 * Parses a card's lost-and-found state. card and lost are required, while a missing returned
 * defaults to false and a missing time to an empty string.
 */
package com.fenrerel.ecard.models.vos;

import com.fenrerel.interfaces.IJsonValueObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A card's lost-and-found state: reported lost, and when returned, the time (yyyy-MM-dd HH:mm).
 */
public class GoodCardVo implements IJsonValueObject {
	public String card;
	public boolean lost;
	public boolean returned;
	public String time;

	@Override
	public void fromJson(JSONObject json) throws JSONException {
		card = json.getString("card");
		lost = json.getBoolean("lost");
		returned = json.optBoolean("returned");
		time = json.optString("time");
	}
}
