/*
 * Lets a type be built by reflection and then filled from its JSON form.
 */
package com.fenrerel.interfaces;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A value object that fills itself from one JSON object; it needs a public no-argument constructor.
 */
public interface IJsonValueObject {
	void fromJson(JSONObject json) throws JSONException;
}
