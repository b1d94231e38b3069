/*
 * Parses a news item from JSON and binds title and summary to the row's two text views. id and
 * title are required, summary and time become empty strings when absent, and id is what locates
 * the item's page.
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
 * A news item of the news list (row news_item); its page is on the server under its id.
 */
@Databind
public class NewsInfo implements IJsonValueObject, Serializable {
	public int id;
	@ViewId(id = R.id.news_main_title)
	public String title;
	@ViewId(id = R.id.news_sub_title)
	public String summary;
	public String time;

	@Override
	public void fromJson(JSONObject json) throws JSONException {
		id = json.getInt("id");
		title = json.getString("title");
		summary = json.optString("summary");
		time = json.optString("time");
	}
}
