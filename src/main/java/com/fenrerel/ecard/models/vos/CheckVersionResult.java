/*
 * Parses a version check answer, building a VersionInfo only when the versionInfo object is
 * present.
 */
package com.fenrerel.ecard.models.vos;

import com.fenrerel.interfaces.IJsonValueObject;
import com.fenrerel.models.vos.VersionInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The answer to a version check: versionInfo stays null when the app is the latest.
 */
public class CheckVersionResult implements IJsonValueObject {
	public VersionInfo versionInfo;

	@Override
	public void fromJson(JSONObject json) throws JSONException {
		JSONObject v = json.optJSONObject("versionInfo");
		if (v != null) {
			versionInfo = new VersionInfo();
			// Once that object is present, versionName, info and url are all required, and a
			// missing one throws JSONException.
			versionInfo.versionName = v.getString("versionName");
			versionInfo.info = v.getString("info");
			versionInfo.url = v.getString("url");
		}
	}
}
