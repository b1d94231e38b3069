/*
 * Parses one shop order and shows it in the row views through ViewId annotations. id and price
 * stay unbound, and the price is shown only through getListPrice.
 */
package com.fenrerel.ecard.selling.models.vos;

import com.fenrerel.auto.Databind;
import com.fenrerel.auto.ViewId;
import com.fenrerel.dyecard.R;
import com.fenrerel.interfaces.IJsonValueObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One shop order of the account, shown by s_item_order_list.
 */
@Databind
public class SOrderListVo implements IJsonValueObject {
	@ViewId(id = R.id.id_title)
	public String title;
	@ViewId(id = R.id.order_state)
	public String state;
	@ViewId(id = R.id.id_address)
	public String address;
	@ViewId(id = R.id.id_time)
	public String time;
	public int id;
	public double price;

	@Override
	public void fromJson(JSONObject json) throws JSONException {
		id = json.getInt("id");
		title = json.getString("title");
		state = json.getString("state");
		// The receiver's name and address are joined with a space into one shown field.
		address = json.getString("name") + " " + json.getString("address");
		time = json.getString("time");
		price = json.getDouble("price");
	}

	@ViewId(id = R.id.id_price)
	public String getListPrice() {
		// Formats with two decimals after the yuan sign, so a price of 12.5 shows as ¥12.50.
		return String.format("¥%.2f", price);
	}
}
