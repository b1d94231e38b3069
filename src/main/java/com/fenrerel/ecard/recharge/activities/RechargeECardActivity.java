/*
 * Lets the user recharge an e-card by entering or picking a card number and choosing an amount
 * from two radio groups that behave as one. Confirming saves the number locally and asks
 * RechargeModel to submit an order. When the "recharge_api/submit_order" notification arrives, the
 * shared ECardPayModel is filled with the order id, fee, recharge action, allowed pay types and
 * card number, and only then is the cashier opened. Pay notifications then show a toast or open
 * RechargePaySuccessActivity, which reads that same model.
 */
package com.fenrerel.ecard.recharge.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.fenrerel.activities.BaseActivity;
import com.fenrerel.auto.EventHandler;
import com.fenrerel.auto.NotificationMethod;
import com.fenrerel.auto.Observer;
import com.fenrerel.dyecard.R;
import com.fenrerel.ecard.models.vos.ECardInfo;
import com.fenrerel.ecard.pay.PayCashierActivity;
import com.fenrerel.ecard.pay.PayIds;
import com.fenrerel.ecard.recharge.models.RechargeModel;
import com.fenrerel.ecard.recharge.models.RechargePayAction;
import com.fenrerel.ecard.ui.activity.MyECardActivity;
import com.fenrerel.models.LocalData;
import com.fenrerel.models.http.JsonTaskManager;
import com.fenrerel.mvc.ModelHelper;
import com.fenrerel.paylib.ECardPayModel;
import com.fenrerel.paylib.IPay;
import com.fenrerel.paylib.PayType;
import com.fenrerel.utils.ActivityUtil;
import com.fenrerel.utils.Alert;
import com.fenrerel.utils.KeyboardUtil;

import org.json.JSONException;
import org.json.JSONObject;

@Observer
@EventHandler
public class RechargeECardActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

	private EditText ecard;
	/**
	 * Defaults to 20, so confirming without touching any radio button still submits 20.
	 */
	private int recharge = 20;// 充值额度
	private RadioGroup radioGroup1;
	private RadioGroup radioGroup2;
	/**
	 * Re-entry guard for onCheckedChanged, because clearCheck on the other group calls the
	 * listener again.
	 */
	private boolean changeedGroup = false;

	@Override
	protected void onSetContent(Bundle savedInstanceState) {
		setContentView(R.layout.activity_recharge_ecard);
		setTitle("充值");
		ecard = (EditText) findViewById(R.id.exam_card_id);
		// Prefills the card number saved by the last confirmed order, or an empty string the first
		// time.
		ecard.setText(LocalData.read().getString("ecard_recharge_no", ""));
		radioGroup1 = (RadioGroup) findViewById(R.id.radio_group1);
		radioGroup2 = (RadioGroup) findViewById(R.id.radio_group2);
		radioGroup1.setOnCheckedChangeListener(this);
		radioGroup2.setOnCheckedChangeListener(this);
	}

	@EventHandler.EventHandlerId(id = R.id.s_card_select)
	public void onBtnSelectCard() {
		MyECardActivity.selectECart(this);
	}

	@NotificationMethod("com.fenrerel.ecard.action.SELECT_ECARD")
	public void onSelectECard(ECardInfo card) {
		// Fills in the card the user picked on the screen opened by onBtnSelectCard.
		ecard.setText(card.id);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Closes this screen only when the login request comes back cancelled.
		if (resultCode == Activity.RESULT_CANCELED && requestCode == JsonTaskManager.REQUEST_LOGIN) {
			finish();
		}
	};

	@EventHandler.EventHandlerId(id = R.id.order_confirm)
	public void onBtnOk() {
		if (TextUtils.isEmpty(ecard.getText().toString())) {
			Alert.showShortToast("请输入卡号");
		} else {
			String text = ecard.getText().toString();
			// Persists the number so onSetContent can prefill it next time.
			LocalData.write().putString("ecard_recharge_no", text).destroy();
			KeyboardUtil.hideSoftKeyboard(this, getCurrentFocus());
			RechargeModel model = ModelHelper.getModel(RechargeModel.class);
			// The response comes back through the onSubmitOrderSuccess notification, not a return
			// value.
			model.submitOrder(text, recharge);
		}
	}

	// 请求下单成功
	@NotificationMethod("recharge_api/submit_order")
	public void onSubmitOrderSuccess(JSONObject order) throws JSONException {
		// This is the shared model instance later read by RechargePaySuccessActivity, so every
		// field set here must be in place before the cashier starts.
		IPay pay = ModelHelper.getModel(ECardPayModel.class);
		pay.setId(PayIds.PAY_ID_RECHARGE);
		pay.setCashierInfo(new IPay.CashierInfo(order.getString("order_id"), order.getDouble("fee")));
		pay.setPayAction(new RechargePayAction());
		pay.setPayTypes(new PayType[] { PayType.PAY_WEIXIN, PayType.PAY_ETONGKA });
		// The card number travels as extra info; the success screen casts it back to String for
		// display.
		pay.getCashierInfo().setExtraInfo(ecard.getText().toString());
		ActivityUtil.startActivity(this, PayCashierActivity.class);
	}

	@EventHandler.EventHandlerId(id = R.id.all_order_list)
	public void onBtnOrderList() {
		ActivityUtil.startActivity(this, RechargeOrderListActivity.class);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// 设置其中一个时清除另外一个
		if (!changeedGroup) {
			changeedGroup = true;
			if (group == radioGroup1) {
				radioGroup2.clearCheck();
			} else if (group == radioGroup2) {
				radioGroup1.clearCheck();
			}
			changeedGroup = false;
		}
		// Any id outside the five, such as -1 from clearCheck, leaves the amount unchanged.
		switch (checkedId) {
		case R.id.radio_precharge_20:
			recharge = 20;
			break;
		case R.id.radio_precharge_50:
			recharge = 50;
			break;
		case R.id.radio_precharge_100:
			recharge = 100;
			break;
		case R.id.radio_precharge_150:
			recharge = 150;
			break;
		case R.id.radio_precharge_200:
			recharge = 200;
			break;
		default:
			break;
		}
	}

	@NotificationMethod("IPay.pay_success")
	public void onPaySuccess(Object result) {
		ECardPayModel pay = ModelHelper.getModel(ECardPayModel.class);
		// For WeChat the result string is kept as the order id that the success screen's NFC
		// button needs. Other pay types keep their raw pay result, which that screen reads
		// instead.
		if (pay.getPay().getType() == PayType.PAY_WEIXIN && result instanceof String) {
			pay.setOrderId((String) result);
		}
		ActivityUtil.startActivity(this, RechargePaySuccessActivity.class);
	}

	@NotificationMethod("IPay.pay_error")
	public void onPayError(int expId, String message) {
		// The message from the pay library is shown unchanged.
		Alert.showShortToast(message);
	}

	@NotificationMethod("IPay.pay_cancel")
	public void onPayCancel(Object obj) {
		Alert.showShortToast("支付已取消");
	}

	@EventHandler.EventHandlerId(id = R.id.img)
	public void onBtnImg() {
		// Tapping the image only dismisses the soft keyboard.
		KeyboardUtil.hideSoftKeyboard(this, getCurrentFocus());
	}

	@EventHandler.EventHandlerId(id = R.id.tip)
	public void onBtnTip() {
		ActivityUtil.startActivity(this, RechargeTipActivity.class);
	}

}
