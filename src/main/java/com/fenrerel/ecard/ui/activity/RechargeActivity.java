/*
 * Recharge menu with three buttons, each marked checkLogin = true. The e-card button opens
 * RechargeECardActivity directly. The other two show a confirm dialog tagged with result code 3 or
 * 4. onCDCDialogEvent sends the confirmed code to the matching method, and both of those methods
 * first check NfcUtil.isAvailable.
 */
package com.fenrerel.ecard.ui.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.EditText;

import com.fenrerel.activities.BaseActivity;
import com.fenrerel.auto.EventHandler;
import com.fenrerel.auto.Observer;
import com.fenrerel.dyecard.R;
import com.fenrerel.ecard.recharge.activities.RechargeECardActivity;
import com.fenrerel.ecard.utils.DodobaoUtil;
import com.fenrerel.ecard.utils.NfcUtil;
import com.fenrerel.utils.ActivityUtil;
import com.fenrerel.utils.Alert;

@Observer
@EventHandler
public class RechargeActivity extends BaseActivity implements Alert.ICDCDialogListener {
	public static String RECHARGE_BUDENG = "budeng";
	boolean remind;
	String phone;
	@Override
	protected void onSetContent(Bundle savedInstanceState) {
		setContentView(R.layout.activity_recharge);
	}

	@EventHandler.EventHandlerId(checkLogin = true, id = R.id.e_recharge)
	@SuppressLint("InflateParams")
	public void onBtnERecharge() {
		eRecharge();
	}

	@EventHandler.EventHandlerId(checkLogin = true, id = R.id.recharge_dudu)
	public void onBtnDudubaoRecharge() {
		// Result code 3 is what later routes this confirmation to dudubaoRecharge.
		Alert.confirmCheck(this, 3, com.fenrerel.widget.R.string._ok, "支付宝支付",
				R.layout.dialog_doudoubao_remind_layout, this);
	}

	@EventHandler.EventHandlerId(checkLogin = true, id = R.id.recharge_tianyu)
	public void onBtnTianyuRecharge() {
		// Result code 4 routes to tianyuRecharge.
		Alert.confirmCheck(this, 4, com.fenrerel.widget.R.string._ok, "微信、移动话费、后台账户",
				R.layout.dialog_tianyu_remind_layout, this);
	}

	private void eRecharge() {
		ActivityUtil.startActivity(this, RechargeECardActivity.class);
	}

	private void dudubaoRecharge() {
		if (NfcUtil.isAvailable(this)) {
			DodobaoUtil.activate(this);
		}else {
			Alert.showShortToast("您的手机没有NFC功能");
		}

	}

	private void tianyuRecharge() {
		if (NfcUtil.isAvailable(this)) {
			// A plain EditText in a dialog collects the phone number.
			final EditText et = new EditText(this);
			new AlertDialog.Builder(this).setTitle("请输入电话号码").setIcon(android.R.drawable.ic_dialog_info).setView(et)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							phone = et.getText().toString();
							// Only input of exactly 11 characters is kept without a warning; for
							// example, a 10-digit entry shows the toast.
							if (phone == null || phone.length() != 11) {
								Alert.showShortToast("请输入正确的电话号码");
								return;
							}
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}).show();
		} else {
			Alert.showShortToast("您的手机没有NFC功能");
		}

	}

	@Override
	public void onCDCDialogEvent(int buttonId, int resultCode) {
		// Cancelling ignores the result code, so nothing starts.
		if (buttonId == R.id._id_cancel) {
			return;
		}
		// Code 2 opens e-card recharge, 3 the NFC route through DodobaoUtil, and 4 the
		// phone-number dialog; any other code does nothing.
		switch (resultCode) {
		case 2:
			eRecharge();
			break;
		case 3:
			dudubaoRecharge();
			break;
		case 4:
			tianyuRecharge();
			break;
		}
	}

}
