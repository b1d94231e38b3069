/*
 * Change-password form. The button, or any editor action on the confirm field, checks the three
 * inputs in order. If they pass, it hashes the old and new passwords with MD5Util.md5Appkey and
 * calls PassportModel.updatePassword. Success arrives as the "user_api/update_pass" notification,
 * which shows a toast and closes the screen. The keyboard opens on the old-password field and is
 * hidden on finish.
 */
package com.fenrerel.ecard.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrerel.activities.BaseActivity;
import com.fenrerel.auto.NotificationMethod;
import com.fenrerel.auto.Observer;
import com.fenrerel.dyecard.R;
import com.fenrerel.ecard.models.PassportModel;
import com.fenrerel.mvc.ModelHelper;
import com.fenrerel.utils.Alert;
import com.fenrerel.utils.KeyboardUtil;
import com.fenrerel.utils.MD5Util;

/**
 * 修改用户信息--密码
 */
@Observer
public class UpdatePasswordActivity extends BaseActivity implements android.view.View.OnClickListener, TextView.OnEditorActionListener {

	private EditText txtOldPwd;
	private EditText txtNewPwd;
	private EditText txtNewPwd2;

	@Override
	protected void onSetContent(Bundle savedInstanceState) {
		setContentView(R.layout.activity_update_password);
		this.setTitle("修改密码");
		findViewById(R.id.update_password).setOnClickListener(this);
		txtOldPwd = (EditText) findViewById(R.id.old_password);
		txtNewPwd = (EditText) findViewById(R.id.new_password);
		txtNewPwd2 = (EditText) findViewById(R.id.new_password_2);
		txtNewPwd2.setOnEditorActionListener(this);
		KeyboardUtil.showSoftKeyboard(this, txtOldPwd);
	}

	/**
	 * Hides the soft keyboard before closing so it does not stay up over the previous screen.
	 */
	@Override
	public void finish() {
		KeyboardUtil.hideSoftKeyboard(this, txtOldPwd);
		super.finish();
	}

	/**
	 * Clears field references and cancels any waiting dialog still open from a request.
	 */
	@Override
	protected void onDestroy() {
		txtOldPwd = null;
		txtNewPwd = null;
		txtNewPwd2 = null;
		Alert.cancelWait();
		super.onDestroy();
	}

	@Override
	public void onClick(View arg0) {
		// Inputs are trimmed. The mismatch check runs first, so old "", new "abc", confirm "abd"
		// reports the mismatch before the empty old password.
		String oldpwd = txtOldPwd.getText().toString().trim();
		String new_pwd = txtNewPwd.getText().toString().trim();
		String new_pwd2 = txtNewPwd2.getText().toString().trim();
		if (!new_pwd.equals(new_pwd2)) {
			Alert.showShortToast("确认密码和新密码不一致");
		} else if (TextUtils.isEmpty(oldpwd)) {
			Alert.showShortToast("请输入原密码");
		} else if (TextUtils.isEmpty(new_pwd)) {
			Alert.showShortToast("请输入新密码");
		} else if (TextUtils.isEmpty(new_pwd2)) {
			Alert.showShortToast("请输入确认密码");
		} else if (new_pwd.length() < 6) {
			Alert.showShortToast("密码至少必须有6位");
		} else {
			// Only hashed values are sent. The screen stays open until the success notification
			// arrives.
			ModelHelper.getModel(PassportModel.class).updatePassword(MD5Util.md5Appkey(oldpwd),MD5Util.md5Appkey(new_pwd));
			KeyboardUtil.hideSoftKeyboard(this, getCurrentFocus());
		}
	}

	/**
	 * Runs when the model reports success for user_api/update_pass; it shows a toast and closes
	 * the screen.
	 */
	@NotificationMethod("user_api/update_pass")
	public void onUpdateSuccess(Object value) {
		Alert.showShortToast("修改密码成功");
		finish();
	}

	/**
	 * Any editor action on the confirm field submits. onClick ignores its view argument, so
	 * passing null is harmless, and returning true consumes the action.
	 */
	@Override
	public boolean onEditorAction(TextView arg0, int arg1, KeyEvent arg2) {
		onClick(null);
		return true;
	}
}
