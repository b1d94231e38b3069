/*
 * Parses one review ad from JSON. img is required, so an entry without it fails with
 * JSONException.
 */
package com.fenrerel.ecard.models.vos;

import com.fenrerel.interfaces.IJsonValueObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An ad of the review and student business pages: its image (a site path or a full address).
 */
public class ExamAdvListVo implements IJsonValueObject {
	public String img;

	@Override
	public void fromJson(JSONObject json) throws JSONException {
		img = json.getString("img");
	}
}
