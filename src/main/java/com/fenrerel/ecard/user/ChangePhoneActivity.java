/*
 * Reuses BindPhoneActivity's views, clicks and notifications with its own layout. It also shows
 * the currently bound phone from the stored user info, masked.
 */
package com.fenrerel.ecard.user;

import android.os.Bundle;
import android.widget.TextView;

import com.fenrerel.auto.Observer;
import com.fenrerel.dyecard.R;
import com.fenrerel.ecard.models.ECardJsonManager;
import com.fenrerel.ecard.models.vos.ECardUserInfo;

/**
 * Puts a new phone in place of the bound one (shown masked), with a code texted to the new one.
 */
@Observer
public class ChangePhoneActivity extends BindPhoneActivity {

	@Override
	protected void onSetContent(Bundle savedInstanceState) {
		setContentView(R.layout.activity_change_phone);
		setTitle("更换手机");
		initView();
		String phone = ((ECardUserInfo) ECardJsonManager.getECardInstance().getUserInfo()).bindPhone;
		// Only numbers longer than 7 characters are shown, since the mask keeps the first 3 and
		// everything from index 7: "13812345678" shows as "138****5678".
		if (phone != null && phone.length() > 7) {
			((TextView) findViewById(R.id.id_phone)).setText("当前手机    " + phone.substring(0, 3) + "****" + phone.substring(7));
		}
	}
}
