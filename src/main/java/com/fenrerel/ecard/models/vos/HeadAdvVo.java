/*
 * Parses a head ad from JSON, with id, type and img required, so an entry lacking one of them
 * throws JSONException. title, url and content fall back to empty strings, so whichever ones the
 * type does not use stay empty.
 */
package com.fenrerel.ecard.models.vos;

import com.fenrerel.interfaces.IJsonValueObject;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * A head ad of the home page: its image (img, under the site root), and what a tap opens: type 1
 * the web page at url, type 2 its own content (title and HTML); other types open nothing.
 */
public class HeadAdvVo implements IJsonValueObject, Serializable {
	public int id;
	public int type;
	public String title;
	public String img;
	public String url;
	public String content;

	@Override
	public void fromJson(JSONObject json) throws JSONException {
		id = json.getInt("id");
		type = json.getInt("type");
		title = json.optString("title");
		img = json.getString("img");
		url = json.optString("url");
		content = json.optString("content");
	}
}
