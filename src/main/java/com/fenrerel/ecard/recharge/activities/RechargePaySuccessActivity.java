/*
 * Shows the card number and formatted price of a paid recharge, taken from the ECardPayModel that
 * the recharge screen filled in. The user can then start loading the recharge onto the card over
 * NFC, or open ExamPointActivity instead. The model must already hold order info and a String card
 * number as cashier extra info.
 */
package com.fenrerel.ecard.recharge.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.fenrerel.activities.BaseActivity;
import com.fenrerel.auto.EventHandler;
import com.fenrerel.auto.Observer;
import com.fenrerel.dyecard.R;
import com.fenrerel.ecard.models.TianYu;
import com.fenrerel.ecard.ui.activity.exam.ExamPointActivity;
import com.fenrerel.ecard.utils.NfcUtil;
import com.fenrerel.mvc.ModelHelper;
import com.fenrerel.paylib.ECardPayModel;
import com.fenrerel.paylib.IPay;
import com.fenrerel.paylib.PayType;
import com.fenrerel.utils.Alert;

@EventHandler
@Observer
public class RechargePaySuccessActivity extends BaseActivity {

	IPay.OrderInfo orderInfo;

	@Override
	protected void onSetContent(Bundle savedInstanceState) {
		setContentView(R.layout.activity_recharge_pay_success);
		setTitle("付款成功");
		ECardPayModel pay = ModelHelper.getModel(ECardPayModel.class);
		orderInfo = pay.getOrderInfo();
		TextView card_id = (TextView) findViewById(R.id.card_number);
		TextView price = (TextView) findViewById(R.id.price);
		// This cast relies on the recharge screen having stored a String.
		String ecard = (String) pay.getCashierInfo().getExtraInfo();
		card_id.setText(ecard);
		price.setText(orderInfo.getFormatedPrice());
	}

	@EventHandler.EventHandlerId(id = R.id.btn_nfc)
	public void onBtnNfc() {
		if (NfcUtil.isAvailable(this)) {
			ECardPayModel pay = ModelHelper.getModel(ECardPayModel.class);
			// WeChat uses the order id saved in onPaySuccess and does nothing if it is empty.
			// Other types use the pay result itself as the order id.
			if (pay.getPay().getType() == PayType.PAY_WEIXIN) {
				String orderId = pay.getOrderId();
				if (!TextUtils.isEmpty(orderId)) {
					// The fee is formatted to two decimals, for example 20.0 becomes "20.00".
					TianYu.startRecharge(this, orderId, String.format("%.2f", orderInfo.getFee()));
				}
			} else {
				String orderId = (String) pay.getPayResult();
				TianYu.startRecharge(this, orderId, String.format("%.2f", orderInfo.getFee()));
			}

		} else {
			Alert.showShortToast("本手机不支持nfc设备");
		}

	}

	@EventHandler.EventHandlerId(id = R.id.btn_no_nfc)
	public void onBtnNoNfc() {
		startActivity(new Intent(this, ExamPointActivity.class));
	}

}
