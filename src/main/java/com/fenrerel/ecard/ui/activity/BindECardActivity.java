/*
 * Binds an e-card number, with an optional remark, to the account. The bind button and the
 * keyboard's done key both go through onClick, which checks the input, shows a wait dialog and
 * calls bindECard. The "ecard_api/bind" notification closes the wait dialog and the screen. The
 * title's right button opens the QR scanner instead.
 */
package com.fenrerel.ecard.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrerel.activities.BaseActivity;
import com.fenrerel.auto.NotificationMethod;
import com.fenrerel.auto.Observer;
import com.fenrerel.dyecard.R;
import com.fenrerel.ecard.models.MyECardModel;
import com.fenrerel.mvc.ModelHelper;
import com.fenrerel.utils.Alert;
import com.fenrerel.utils.KeyboardUtil;

@Observer
public class BindECardActivity extends BaseActivity implements TextView.OnEditorActionListener,View.OnClickListener {

	private EditText _txtECard;
	private EditText _txtRemark;

	@Override
	protected void onSetContent(Bundle savedInstanceState) {
		setContentView(R.layout.activity_bind_ecard);
		setTitle("绑定e通卡");
		_txtECard = (EditText) findViewById(R.id.txt_bind_ecard);
		_txtRemark = (EditText) findViewById(R.id.txt_ecard_remark);
		_txtRemark.setOnEditorActionListener(this);
		// The keyboard opens 500 ms later on the card field, which gives the layout time to
		// appear.
		KeyboardUtil.showSoftKeyboard(getActivity(), _txtECard, 500);
		findViewById(R.id.btn_bind_ecard).setOnClickListener(this);
		findViewById(R.id._title_right).setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		if( v.getId() == R.id.btn_bind_ecard ){
			String cardNumber = _txtECard.getText().toString().trim();
			String remark = _txtRemark.getText().toString().trim();
			// An empty card number stops here, so no wait dialog opens and no request is sent.
			if( TextUtils.isEmpty(cardNumber)){
				Alert.alert(getActivity(), "提示", getResources().getString(R.string.input_ecard ) );
				return;
			}
			// This wait dialog is closed in onBindSuccess, or in onDestroy if the screen goes away
			// first.
			Alert.wait(getActivity(), R.string.waiting_bind);
			
			ModelHelper.getModel(MyECardModel.class).bindECard(cardNumber,remark);
		}
		// This is a separate if rather than an else, but the two IDs differ, so only one branch
		// runs per click.
		if( v.getId() == R.id._title_right ){
			//扫描二维码
			startActivity(new Intent(this,MyECardScanActivity.class));
		}
	}
	
	/**
	 * ecard_api/bind
	 */
	@NotificationMethod("ecard_api/bind")
	public void onBindSuccess(boolean result){
		// Only a successful bind triggers this, so the screen stays open while a request is still
		// pending.
		Alert.cancelWait();
		finish();
		
		
	}
	
	@Override
	public void finish() {
		// With no focused view there is no keyboard to hide.
		if( getCurrentFocus() != null ){
			KeyboardUtil.hideSoftKeyboard(this, getCurrentFocus());
		}
		
		super.finish();
	}

	@Override
	public void onDestroy(){
		Alert.cancelWait();
		super.onDestroy();
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Other editor actions return false, so the system handles them as usual.
		if( actionId == EditorInfo.IME_ACTION_DONE ){
			// 键盘完成键等同于点击绑定按钮
			onClick(findViewById(R.id.btn_bind_ecard));
			return true;
		}
		return false;
	}
}
