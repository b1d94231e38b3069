/*
 * Holds one ticket from the user's ticket list, parsed from JSON and passed between screens as a
 * Serializable intent extra.
 */
package com.fenrerel.ecard.zhongying.models.vos;

import com.fenrerel.auto.ViewId;
import com.fenrerel.dyecard.R;
import com.fenrerel.interfaces.IJsonValueObject;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class MovieMyTicketVos implements IJsonValueObject, Serializable {

	private static final long serialVersionUID = 1L;

	public int id;
	// 编号
	@ViewId(id = R.id.id_ticket)
	public String code;
	// 影片名称
	@ViewId(id = R.id.title)
	public String movie;
	// 店铺id
	public int shop;
	// 方式
	public int ftType;
	// 时间
	public String time;
	
	//使用时间
	public int useTime;
	
	//影片时长
	public int len;
	
	//过期时间
	public String expireTime;
	
	//计算是否过期
	public boolean timeout;
	
	

	@Override
	public void fromJson(JSONObject json) throws JSONException {
		code = json.getString("CODE");
		// USE_TIME, LEN, EXPIRE_TIME and TIME_OUT are optional and keep 0, null or false when
		// absent; an absent USE_TIME therefore reads as unused in the detail screen.
		if(json.has("USE_TIME")){
			useTime = json.getInt("USE_TIME");
		}
		// FT_TYPE, CODE, MOVIE and FT_FETCH_TIME are required; getInt and getString throw
		// JSONException if one is missing.
		ftType = json.getInt("FT_TYPE");
		if(json.has("LEN")){
			len = json.getInt("LEN");
		}
		movie = json.getString("MOVIE");
		time = json.getString("FT_FETCH_TIME");
		if(json.has("EXPIRE_TIME")){
			expireTime = json.getString("EXPIRE_TIME");
		}
		if(json.has("TIME_OUT")){
			timeout = json.getBoolean("TIME_OUT");
		}
	}
}
