/*
 * Holds a fetched movie coupon parsed from JSON; @ViewId marks the fields and methods whose values
 * are bound to views with those ids, including a deadline label built from time and a fixed shop
 * label.
 */
package com.fenrerel.ecard.zhongying.models.vos;

import com.fenrerel.auto.Databind;
import com.fenrerel.auto.ViewId;
import com.fenrerel.dyecard.R;
import com.fenrerel.interfaces.IJsonValueObject;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 影券实体
 */
@Databind
public class MovieCouponVos implements IJsonValueObject, Serializable {

	private static final long serialVersionUID = 1L;

	public int id;
	// 编号
	@ViewId(id = R.id.id_ticket)
	public String code;
	// 影片名称
	@ViewId(id = R.id.id_name)
	public String movie;
	// 店铺id
	public int shopId;
	// 时间
	public String time;
	// 类型
	@ViewId(id = R.id.id_type)
	public String type;

	@Override
	public void fromJson(JSONObject json) throws JSONException {
		// getString throws JSONException when CODE, MOVIE or EXPIRE_TIME is missing; id, shopId
		// and type are never filled here.
		code = json.getString("CODE");
		movie = json.getString("MOVIE");
		time = json.getString("EXPIRE_TIME");
	}

	// 时间label
	@ViewId(id = R.id.id_time)
	public String time() {
		return time + " 前";
	}

	// 店铺label
	@ViewId(id = R.id.address)
	public String getShop() {
		return "三店通用";
	}

}
