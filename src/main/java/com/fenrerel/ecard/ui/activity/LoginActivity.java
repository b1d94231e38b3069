/*
 * The login button validates both fields, hides the keyboard and sends PassportModel the phone
 * with an MD5Util.md5Appkey digest of the password. The PassportModel.LOGIN notification carries
 * the reply. onLogin turns it into the stored ECardUserInfo, sends the push id and closes the
 * screen. Registration runs as a sub-activity whose result prefills the fields.
 */
package com.fenrerel.ecard.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;

import com.fenrerel.activities.BaseActivity;
import com.fenrerel.auto.NotificationMethod;
import com.fenrerel.auto.Observer;
import com.fenrerel.dyecard.R;
import com.fenrerel.ecard.PushUtils;
import com.fenrerel.ecard.models.ECardJsonManager;
import com.fenrerel.ecard.models.PassportModel;
import com.fenrerel.ecard.models.vos.ECardUserInfo;
import com.fenrerel.mvc.ModelHelper;
import com.fenrerel.utils.ActivityUtil;
import com.fenrerel.utils.Alert;
import com.fenrerel.utils.KeyboardUtil;
import com.fenrerel.utils.MD5Util;

import org.json.JSONObject;

/**
 * Logs in with the phone and password. On success the user is kept, the push id sent, and the
 * caller gets RESULT_OK (back leaves RESULT_CANCELED). Registration fills the fields in.
 */
@Observer
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private static final int REQUEST_REGISTER = 1;

	private EditText username;
	private EditText password;

	@Override
	protected void onSetContent(Bundle savedInstanceState) {
		setContentView(R.layout.login);
		setTitle("登录");
		username = (EditText) findViewById(R.id.username);
		password = (EditText) findViewById(R.id.password);
		findViewById(R.id.btn_login).setOnClickListener(this);
		findViewById(R.id.register).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.register) {
			ActivityUtil.startActivityForResult(this, VerifyRegisterActivity.class, REQUEST_REGISTER);
			return;
		}
		String phone = username.getText().toString().trim();
		String pwd = password.getText().toString().trim();
		// The phone is checked first, so when both fields are empty only the phone prompt shows.
		if (TextUtils.isEmpty(phone)) {
			Alert.showShortToast("请输入手机号码");
		} else if (TextUtils.isEmpty(pwd)) {
			Alert.showShortToast("请输入密码");
		} else {
			KeyboardUtil.hideSoftKeyboard(this, getCurrentFocus());
			ModelHelper.getModel(PassportModel.class).login(phone, MD5Util.md5Appkey(pwd));
		}
	}

	@NotificationMethod(PassportModel.LOGIN)
	public void onLogin(JSONObject json) {
		// optString fills absent keys with empty strings, so a reply without, for example, head
		// still completes the login.
		ECardUserInfo info = new ECardUserInfo();
		info.uid = json.optString("uid");
		info.userPhone = json.optString("phone");
		info.nick = json.optString("nick");
		info.head = json.optString("head");
		info.bindPhone = json.optString("bindPhone");
		info.token = json.optString("token");
		((ECardJsonManager) ECardJsonManager.getECardInstance()).setUserInfo(info);
		// Ordered after setUserInfo, so the user is stored before the push id is set.
		PushUtils.setPushID(JPushInterface.getRegistrationID(this));
		setResult(RESULT_OK);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_REGISTER && resultCode == RESULT_OK) {
			// Only a RESULT_OK from registration fills the fields, and the user still has to press
			// login.
			username.setText(data.getStringExtra("username"));
			password.setText(data.getStringExtra("password"));
		}
		// Called for every result, so the base class still sees the results of other requests.
		super.onActivityResult(requestCode, resultCode, data);
	}
}
