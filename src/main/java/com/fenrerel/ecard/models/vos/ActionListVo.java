/*
 * Parses an activity entry from JSON, with id, title and url required and the two times optional.
 * The period shown under the title joins the two times.
 */
package com.fenrerel.ecard.models.vos;

import com.fenrerel.auto.Databind;
import com.fenrerel.auto.ViewId;
import com.fenrerel.dyecard.R;
import com.fenrerel.interfaces.IJsonValueObject;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * An activity of the activity list (row news_item); url is its page, under the site root.
 */
@Databind
public class ActionListVo implements IJsonValueObject, Serializable {
	public int id;
	@ViewId(id = R.id.news_main_title)
	public String title;
	public String startTime;
	public String endTime;
	public String url;

	@ViewId(id = R.id.news_sub_title)
	public String getPeriod() {
		// A missing time is parsed as an empty string, so that side of the period is left blank.
		return startTime + " 至 " + endTime;
	}

	@Override
	public void fromJson(JSONObject json) throws JSONException {
		id = json.getInt("id");
		title = json.getString("title");
		startTime = json.optString("startTime");
		endTime = json.optString("endTime");
		url = json.getString("url");
	}
}
