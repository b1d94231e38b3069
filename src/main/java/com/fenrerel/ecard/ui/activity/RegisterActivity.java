/*
 * Both buttons share onClick. The fetch button validates the phone and calls
 * ECardModel.registerCheck; the Integer result is kept as verifyId and starts a 60-second
 * countdown that blocks the button. The finish button checks the code and the password length,
 * then calls registerVerify with that verifyId. A successful registration toasts and closes the
 * screen; every error toasts the server message.
 */
package com.fenrerel.ecard.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.fenrerel.activities.BaseActivity;
import com.fenrerel.dyecard.R;
import com.fenrerel.ecard.models.ECardModel;
import com.fenrerel.ecard.models.vos.RegisterVerify;
import com.fenrerel.ecard.user.MyDownTime;
import com.fenrerel.interfaces.IRequestResult;
import com.fenrerel.utils.Alert;
import com.fenrerel.utils.MD5Util;
import com.fenrerel.utils.ValidateUtil;

/**
 * Registration on one page: the phone is checked (a verify code texted to it), then the code and
 * a password create the account.
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

	private EditText phone;
	private EditText code;
	private EditText password;
	private Button fetch;
	/**
	 * Id returned by registerCheck and sent back with the code; it stays 0 until a check succeeds.
	 */
	private int verifyId;
	private MyDownTime count;

	@Override
	protected void onSetContent(Bundle savedInstanceState) {
		setContentView(R.layout.activity_register_check);
		setTitle("注册");
		phone = (EditText) findViewById(R.id.txt_phone);
		code = (EditText) findViewById(R.id.txt_phone_verify);
		password = (EditText) findViewById(R.id.password);
		fetch = (Button) findViewById(R.id.fetch_phone_verify);
		fetch.setOnClickListener(this);
		findViewById(R.id.btn_finish_register).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String phoneNum = phone.getText().toString().trim();
		String verifyCode = code.getText().toString().trim();
		// All three fields are read on every click, though the fetch branch uses only the phone.
		String pwd = password.getText().toString().trim();
		if (v.getId() == R.id.fetch_phone_verify) {
			if (!ValidateUtil.isMobile(phoneNum)) {
				Alert.showShortToast("请输入正确的手机号码");
				return;
			}
			ECardModel.getInstance().registerCheck(phoneNum, new IRequestResult<Integer>() {
				@Override
				public void onRequestSuccess(Integer result) {
					verifyId = result;
					fetch.setClickable(false);
					// Runs 60 000 ms in 1 000 ms ticks; the same button is the one re-enabled at
					// the end and the one whose text counts down.
					count = new MyDownTime(60 * 1000, 1000, fetch, fetch);
					count.start();
				}

				@Override
				public void onRequestError(String errMsg, boolean isNetworkError) {
					Alert.showShortToast(errMsg);
				}
			});
		} else if (TextUtils.isEmpty(verifyCode)) {
			Alert.showShortToast("请输入验证码");
		} else if (pwd.length() < 6) {
			Alert.showShortToast("密码至少必须有6位");
		} else {
			// The password is sent only after passing through MD5Util.md5Appkey.
			ECardModel.getInstance().registerVerify(this, verifyId, MD5Util.md5Appkey(pwd), verifyCode, new IRequestResult<RegisterVerify>() {
				@Override
				public void onRequestSuccess(RegisterVerify result) {
					Alert.showShortToast("注册成功，请登录");
					finish();
				}

				@Override
				public void onRequestError(String errMsg, boolean isNetworkError) {
					Alert.showShortToast(errMsg);
				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		if (count != null) {
			// Without cancel, the timer would keep ticking and writing to the button after the
			// screen is gone.
			count.cancel();
		}
		super.onDestroy();
	}
}
