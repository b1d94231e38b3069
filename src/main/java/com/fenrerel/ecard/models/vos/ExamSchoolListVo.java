/*
 * Parses a school search hit from JSON, with both fields required. Only name is bound to a view,
 * and code is kept for the review data.
 */
package com.fenrerel.ecard.models.vos;

import com.fenrerel.auto.Databind;
import com.fenrerel.auto.ViewId;
import com.fenrerel.dyecard.R;
import com.fenrerel.interfaces.IJsonValueObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A school found by the school search: its name and the code the review data keeps.
 */
@Databind
public class ExamSchoolListVo implements IJsonValueObject {
	@ViewId(id = R.id.name)
	public String name;
	public String code;

	@Override
	public void fromJson(JSONObject json) throws JSONException {
		name = json.getString("name");
		code = json.getString("code");
	}
}
