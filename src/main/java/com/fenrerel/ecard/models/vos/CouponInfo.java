/*
 * Parses a coupon from JSON and binds its text fields to the row and detail views named by
 * @ViewId. Only id and title are required, and the other fields fall back to empty strings.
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
 * A coupon (row coupon_item_v2, page coupon_detail); img is under the site root.
 */
@Databind
public class CouponInfo implements IJsonValueObject, Serializable {
	/**
	 * id has no view and only identifies the coupon.
	 */
	public int id;
	@ViewId(id = R.id.coupon_title)
	public String title;
	@ViewId(id = R.id.coupon_price)
	public String price;
	@ViewId(id = R.id.coupon_intro)
	public String intro;
	@ViewId(id = R.id.coupondetail_shop1_name)
	public String shopName;
	@ViewId(id = R.id.coupondetail_shop1_addr)
	public String shopAddr;
	public String validDate;
	public String img;

	@ViewId(id = R.id.coupon_period_of_validity)
	public String getValidity() {
		// Prefixes the valid date with the validity label, so with no validDate the label stands
		// alone.
		return "有效期至 " + validDate;
	}

	@Override
	public void fromJson(JSONObject json) throws JSONException {
		id = json.getInt("id");
		title = json.getString("title");
		price = json.optString("price");
		intro = json.optString("intro");
		shopName = json.optString("shopName");
		shopAddr = json.optString("shopAddr");
		validDate = json.optString("validDate");
		img = json.optString("img");
	}
}
