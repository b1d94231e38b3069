/*
 * Holds one card listing read from a JSON object: fromJson fills the fields, and the ViewId
 * annotations bind the title, the thumbnail and the formatted price to row views.
 */
package com.fenrerel.ecard.selling.models.vos;

import com.fenrerel.auto.Databind;
import com.fenrerel.auto.ViewId;
import com.fenrerel.dyecard.R;
import com.fenrerel.interfaces.IJsonValueObject;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

@Databind
public class SCardListVo implements IJsonValueObject,Serializable {
	private static final long serialVersionUID = 1L;

	@ViewId(id = R.id.id_title)
	public String title;

	public int id;
	public float price;

	@ViewId(id = R.id.id_thumb)
	public String thumb;


	@Override
	public void fromJson(JSONObject jsonObject) throws JSONException {
		id = jsonObject.getInt("ID");
		title = jsonObject.getString("TITLE");
		// PRICE is read as an integer count of hundredths, so 1250 becomes 12.5f.
		price = jsonObject.getInt("PRICE")/100.0f;
		thumb = jsonObject.getString("THUMB");
	}
	
	@ViewId(id=R.id.id_price)
	public String getListPrice(){
		// Two decimals with a yuan sign, so 12.5f shows as ¥12.50.
		return String.format("¥%.2f", price);
	}

	
	
}
