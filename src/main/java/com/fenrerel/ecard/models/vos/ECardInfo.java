/*
 * Parses a bound card from JSON. id is required and is shown in the card row together with the
 * remark.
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
 * A card bound to the account: its number, the holder's remark and, from the card detail, the
 * balance the server holds.
 */
@Databind
public class ECardInfo implements IJsonValueObject, Serializable {

	private static final long serialVersionUID = 1L;

	@ViewId(id = R.id.my_ecard_id)
	public String id;

	@ViewId(id = R.id.my_ecard_remark)
	public String remark;

	public String balance;

	@Override
	public void fromJson(JSONObject json) throws JSONException {
		id = json.getString("id");
		remark = json.optString("remark");
		// The null fallback keeps balance null when it is absent, unlike remark, which becomes an
		// empty string, so callers can tell a missing balance apart.
		balance = json.optString("balance", null);
	}
}
