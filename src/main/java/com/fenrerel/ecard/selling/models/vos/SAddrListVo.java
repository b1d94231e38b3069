/*
 * Parses one address from JSON and binds the name, the phone, the joined address and the default
 * flag to views through the ViewId annotations. It is Serializable so it can travel as the "data"
 * extra returned by the address list.
 */
package com.fenrerel.ecard.selling.models.vos;

import com.fenrerel.auto.Databind;
import com.fenrerel.auto.ViewId;
import com.fenrerel.dyecard.R;
import com.fenrerel.interfaces.IJsonValueObject;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One delivery address, shown by s_item_addr (and the order screens); def > 0 marks the default.
 */
@Databind
public class SAddrListVo implements IJsonValueObject, Serializable {
	private static final long serialVersionUID = 1L;

	public int id;
	@ViewId(id = R.id.id_name)
	public String name;
	@ViewId(id = R.id.id_phone)
	public String phone;
	public String pc;
	public int def;
	public String sheng, shi, qu, jie;
	public int sheng_id, shi_id, qu_id;

	@Override
	public void fromJson(JSONObject json) throws JSONException {
		id = json.getInt("id");
		name = json.getString("name");
		phone = json.getString("phone");
		pc = json.getString("pc");
		// def, qu and qu_id use opt reads, so a missing key gives 0 or an empty string instead of
		// an exception; every other key must be present.
		def = json.optInt("def");
		sheng = json.getString("sheng");
		shi = json.getString("shi");
		qu = json.optString("qu");
		jie = json.getString("jie");
		sheng_id = json.getInt("sheng_id");
		shi_id = json.getInt("shi_id");
		qu_id = json.optInt("qu_id");
	}

	@ViewId(id = R.id.id_address)
	public String getAddr() {
		return sheng + shi + (qu == null ? "" : qu) + jie;
	}

	@ViewId(id = R.id.address_def, type = 1)
	public boolean isDefault() {
		return def > 0;
	}
}
