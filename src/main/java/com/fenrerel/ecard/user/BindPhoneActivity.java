/*
 * Both buttons go through onClick, which first requires a valid mobile number. The code button
 * calls UserModel.sendPhoneCode; the OK button, given a non-empty code, calls UserModel.bindPhone.
 * The answers arrive as notifications named by the UserModel api constants. PHONE_CODE starts a
 * 60-second countdown that blocks the code button, and BIND_PHONE toasts and finishes. initView is
 * separate so a subclass with another layout but the same view ids can reuse the wiring.
 */
package com.fenrerel.ecard.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.fenrerel.activities.BaseActivity;
import com.fenrerel.auto.NotificationMethod;
import com.fenrerel.auto.Observer;
import com.fenrerel.dyecard.R;
import com.fenrerel.mvc.ModelHelper;
import com.fenrerel.utils.Alert;
import com.fenrerel.utils.ValidateUtil;

/**
 * Binds a phone to the account: a verify code is texted to it, and the phone is bound with that
 * code.
 */
@Observer
public class BindPhoneActivity extends BaseActivity implements View.OnClickListener {

	private EditText phone;
	private EditText code;
	private Button getCode;
	private MyDownTime count;

	@Override
	protected void onSetContent(Bundle savedInstanceState) {
		setContentView(R.layout.activity_bind_phone);
		setTitle("绑定手机");
		initView();
	}

	protected void initView() {
		phone = (EditText) findViewById(R.id.phone);
		code = (EditText) findViewById(R.id.check_num);
		getCode = (Button) findViewById(R.id.get_check_num);
		getCode.setOnClickListener(this);
		findViewById(R.id._id_ok).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String phoneNum = phone.getText().toString().trim();
		String verifyCode = code.getText().toString().trim();
		// The phone check comes first, so both buttons refuse an invalid number before anything is
		// sent.
		if (!ValidateUtil.isMobile(phoneNum)) {
			Alert.showShortToast("请输入正确的手机号码");
		} else if (v.getId() == R.id.get_check_num) {
			ModelHelper.getModel(UserModel.class).sendPhoneCode(phoneNum);
		} else if (TextUtils.isEmpty(verifyCode)) {
			Alert.showShortToast("请输入验证码");
		} else {
			ModelHelper.getModel(UserModel.class).bindPhone(phoneNum, verifyCode);
		}
	}

	@NotificationMethod(UserModel.PHONE_CODE)
	public void onCodeSent(Object result) {
		getCode.setClickable(false);
		// Runs 60 000 ms with a tick each second; the same button is blocked and counts down, and
		// MyDownTime.onFinish makes it clickable again.
		count = new MyDownTime(60 * 1000, 1000, getCode, getCode);
		count.start();
	}

	@NotificationMethod(UserModel.BIND_PHONE)
	public void onPhoneBound(Object result) {
		Alert.showShortToast("手机绑定成功");
		finish();
	}

	@Override
	protected void onDestroy() {
		if (count != null) {
			// Stops the timer so it no longer writes to the button once the screen is destroyed.
			count.cancel();
		}
		super.onDestroy();
	}
}
