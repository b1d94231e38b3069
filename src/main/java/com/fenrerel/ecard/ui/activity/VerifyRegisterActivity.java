/*
 * Runs phone-number registration. The user enters a phone number and requests a code.
 * registerCheck stores the returned verifyId and starts a 60-second resend countdown. On submit,
 * registerVerify checks the form and sends that verifyId with the code and an MD5 hash of the
 * password. For this reason a successful code request must come before the submit. On success the
 * phone number returned by the server and the entered password go back to the caller via
 * setResult(RESULT_OK).
 */
package com.fenrerel.ecard.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrerel.activities.BaseActivity;
import com.fenrerel.dyecard.R;
import com.fenrerel.ecard.models.ECardModel;
import com.fenrerel.ecard.models.vos.RegisterVerify;
import com.fenrerel.ecard.user.MyDownTime;
import com.fenrerel.interfaces.IRequestResult;
import com.fenrerel.utils.ActivityUtil;
import com.fenrerel.utils.Alert;
import com.fenrerel.utils.KeyboardUtil;
import com.fenrerel.utils.MD5Util;
import com.fenrerel.utils.ValidateUtil;

public class VerifyRegisterActivity extends BaseActivity implements View.OnClickListener{
	
	private View titleRight;
	private EditText phone;
	private EditText verify;
	private EditText pass1;
	private EditText pass2;
	private Button toggleButton;
	private Button toggleButton2;
	private TextView timeDown;
	/**
	 * Phone number used for the latest code request; the submit step does not reread it from here.
	 */
	private String phoneNum;
	/**
	 * Id returned by a successful registerCheck. It stays 0 until a code has been requested, and
	 * each later request replaces it.
	 */
	private int verifyId;
	/**
	 * Kept so the asynchronous success callback can return the password the user typed.
	 */
	private String pwd;
	private MyDownTime count;

	@Override
	protected void onSetContent(Bundle savedInstanceState) {
		setContentView(R.layout.activity_verify_register);
		setTitle("注册");
		initView();
	}
	
	private void initView(){
		titleRight = findViewById(R.id._title_right);
		timeDown = (TextView) findViewById(R.id.id_time);
		phone = (EditText) findViewById(R.id.phone);
		verify = (EditText) findViewById(R.id.check_num);
		pass1 = (EditText) findViewById(R.id.password);
		pass2 = (EditText) findViewById(R.id.update_password);
		toggleButton = (Button) findViewById(R.id.toggle_button);
		toggleButton2 = (Button) findViewById(R.id.toggle_button_2);
		
		titleRight.setOnClickListener(this);
		toggleButton.setOnClickListener(this);
		toggleButton2.setOnClickListener(this);
		findViewById(R.id.register_btn).setOnClickListener(this);
		findViewById(R.id._id_ok).setOnClickListener(this);
	}
	
	private void registerCheck(String phone){
		ECardModel.getInstance().registerCheck(phone, new IRequestResult<Integer>() {
			
			@Override
			public void onRequestSuccess(Integer result) {
				verifyId = result;
				// Countdown of 60 000 ms in 1 000 ms ticks, driving titleRight and timeDown. The
				// resend button is disabled right after, so a second request cannot start
				// mid-countdown.
				count = new MyDownTime(60*1000, 1000, titleRight, timeDown);
				count.start();
				titleRight.setClickable(false);
			}
			
			@Override
			public void onRequestError(String errMsg, boolean isNetworkError) {
				Alert.showShortToast(errMsg);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id._id_ok:  //转到注册界面
			// Finishing here keeps this screen out of the back stack once the user switches to the
			// other registration screen.
			ActivityUtil.startActivity(this, RegisterActivity.class);
			finish();
			break;
		case R.id._title_right:  //重新获取验证码
			phoneNum = phone.getText().toString().trim();
			// Only a number that passes the mobile-number check triggers a request; otherwise just
			// a toast is shown.
			if (ValidateUtil.isMobile(phoneNum)) {
				registerCheck(phoneNum);
			} else {
				Alert.showShortToast("请输入正确的手机号码");
			}
			break;
		case R.id.toggle_button: //输入新密码显示/隐藏
			// The button's label records the state: "显示" means the password is currently hidden,
			// so pressing it reveals the text and flips the label to "隐藏".
			if (toggleButton.getText().toString().equals("显示")) {
				toggleButton.setText("隐藏");
				pass1.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			} else {
				toggleButton.setText("显示");
				pass1.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			}
			break;
		case R.id.toggle_button_2: //确认新密码显示/隐藏
			if (toggleButton2.getText().toString().equals("显示")) {
				toggleButton2.setText("隐藏");
				pass2.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			} else {
				toggleButton2.setText("显示");
				pass2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			}
			
			break;
		case R.id.register_btn: //点击注册
			registerVerify();	
			break;

		default:
			break;
		}
		
	}

	private void registerVerify(){
		String verifyCode = verify.getText().toString().trim();
		String new_pwd = pass1.getText().toString().trim();
		String new_pwd2 = pass2.getText().toString().trim();
		
		// Checks stop at the first failure, and the mismatch test comes before the emptiness
		// tests. For example, an empty new password with a filled confirmation reports a mismatch.
		// The length test is last, so a 5-character password fails only after all fields are
		// filled and equal.
		if(TextUtils.isEmpty(phone.getText().toString().trim())){
			Alert.showShortToast("请输入手机号码");
		}else if(!new_pwd.equals(new_pwd2)){
			Alert.showShortToast("确认密码和新密码不一致");
		}else if(TextUtils.isEmpty(verifyCode)){
			Alert.showShortToast("请输入验证码");
		}else if(TextUtils.isEmpty(new_pwd)){
			Alert.showShortToast("请输入新密码");	
		}else if(TextUtils.isEmpty(new_pwd2)){
			Alert.showShortToast("请输入确认密码");
		} else if (new_pwd.length() < 6) {
			Alert.showShortToast("密码至少必须有6位");
		}else {
			pwd = new_pwd;
			// Hides the soft keyboard before the request so the toasts and the result are not
			// covered.
			KeyboardUtil.hideSoftKeyboard(getActivity(), getActivity().getCurrentFocus());
			
			// The request carries verifyId from the last code request rather than the phone field,
			// so editing the phone after requesting a code has no effect here.
			ECardModel.getInstance().registerVerify(getActivity(), verifyId, MD5Util.md5Appkey(new_pwd), verifyCode, new IRequestResult<RegisterVerify>() {
				
				@Override
				public void onRequestSuccess(RegisterVerify result) {	
					Alert.showShortToast("注册成功");
					Intent intent = new Intent();
					// The username is taken from the server's reply, not from the phone field.
					intent.putExtra("username", result.phone);
					intent.putExtra("password", pwd);
					setResult(RESULT_OK, intent);
					finish();
				}
				
				@Override
				public void onRequestError(String errMsg, boolean isNetworkError) {
					Alert.showShortToast(errMsg);
				}
			});
		
		}
	}
	
	
	class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			titleRight.setClickable(true);
			timeDown.setText("重发验证码");
		}

		@Override
		public void onTick(long millisUntilFinished) {
			timeDown.setText("(" + millisUntilFinished / 1000 + ")重发验证码");
		}
		
	}

}
