/*
 * Parses a merchant from JSON and binds name, addr and phone to the row's views. id and name are
 * required, and a missing addr or phone shows as an empty string.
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
 * A merchant that takes the e-card (row shops_item).
 */
@Databind
public class ShopVo implements IJsonValueObject, Serializable {
	public int id;
	@ViewId(id = R.id.shop_name)
	public String name;
	@ViewId(id = R.id.shop_addr)
	public String addr;
	@ViewId(id = R.id.shop_phone)
	public String phone;

	@Override
	public void fromJson(JSONObject json) throws JSONException {
		id = json.getInt("id");
		name = json.getString("name");
		addr = json.optString("addr");
		phone = json.optString("phone");
	}
}
