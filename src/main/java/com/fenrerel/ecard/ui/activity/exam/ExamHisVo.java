/*
 * Holds one history entry read from JSON. Data binding places the card number and the display time
 * into the row views named by @ViewId.
 */
package com.fenrerel.ecard.ui.activity.exam;

import android.text.TextUtils;

import com.fenrerel.auto.Databind;
import com.fenrerel.auto.ViewId;
import com.fenrerel.dyecard.R;
import com.fenrerel.interfaces.IJsonValueObject;

import org.json.JSONException;
import org.json.JSONObject;

@Databind
public class ExamHisVo implements IJsonValueObject {
	
	@ViewId(id = R.id.card_number)
	public String cardID;

	public String submitTime;

	@Override
	public void fromJson(JSONObject json) throws JSONException {
		// org.json getString throws JSONException when either key is missing.
		cardID = json.getString("CARD_ID");
		submitTime = json.getString("SUBMIT_TIME");
	}

	@ViewId(id = R.id.id_time)
	public String getSubmitTime()
	{
		// A null or empty submit time shows a fixed placeholder label instead of a blank cell.
		if (TextUtils.isEmpty(submitTime)) {
			return "未提交";
		}else {
			return submitTime;
		}
	}

}
