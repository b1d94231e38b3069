package com.fenrerel.ecard.models.vos;

import com.fenrerel.interfaces.IJsonValueObject;
import com.fenrerel.models.vos.VersionInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server's answer to a version check: the newer version, or null when the app is the latest.
 */
public class CheckVersionResult implements IJsonValueObject {
	public VersionInfo versionInfo;

	@Override
	public void fromJson(JSONObject json) throws JSONException {
		JSONObject version = json.optJSONObject("versionInfo");
		if (version != null) {
			versionInfo = new VersionInfo();
			versionInfo.versionName = version.getString("versionName");
			versionInfo.info = version.optString("info");
			versionInfo.url = version.getString("url");
		}
	}
}
