/*
 * Reads a phone, password and user id from a JSON object; the password arrives under the key
 * "pass".
 */
package com.fenrerel.ecard.models.vos;

import com.fenrerel.interfaces.IJsonValueObject;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterVerify implements IJsonValueObject {
	public String phone;
	public String password;
	public String userid;
	@Override
	public void fromJson(JSONObject json) throws JSONException {
		// getString throws JSONException if any key is missing.
		this.phone = json.getString("phone");
		this.password = json.getString("pass");
		this.userid = json.getString("userid");
	}

}
