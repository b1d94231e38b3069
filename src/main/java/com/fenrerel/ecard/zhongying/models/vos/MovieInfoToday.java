/*
 * Holds today's movie info: the date and three image addresses, each raw JSON image value passed
 * through JsonUtil.getImageUrl; any missing key throws JSONException.
 */
package com.fenrerel.ecard.zhongying.models.vos;

import com.fenrerel.ecard.utils.JsonUtil;
import com.fenrerel.interfaces.IJsonValueObject;

import org.json.JSONException;
import org.json.JSONObject;

public class MovieInfoToday implements IJsonValueObject {

	// 日期
	public String date;

	// 图片1
	public String img1;

	// 图片2
	public String img2;

	// 图片3
	public String img3;

	@Override
	public void fromJson(JSONObject json) throws JSONException {
		date = json.getString("IF_DATE");
		img1 = JsonUtil.getImageUrl(json.getString("IF_IMG1"));
		img2 = JsonUtil.getImageUrl(json.getString("IF_IMG2"));
		img3 = JsonUtil.getImageUrl(json.getString("IF_IMG3"));
	}
}
