/*
 * Receives WeChat SDK callbacks for a payment and turns the result into a call on the app's pay
 * object. The SDK handle is built in onSetContent and given each incoming intent, there and again
 * in onNewIntent. onResp keeps the error code of a pay response and defers result() through
 * MessageUtil. result() fetches the WXPay held by ECardPayModel and reports success at once, or
 * shows a dialog whose button reports failure or cancellation and closes the screen. Any of the
 * three IPay notifications also closes it.
 */
package com.fenrerel.ecard.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenrerel.activities.BaseActivity;
import com.fenrerel.auto.NotificationMethod;
import com.fenrerel.auto.Observer;
import com.fenrerel.dyecard.R;
import com.fenrerel.interfaces.DialogListener;
import com.fenrerel.mvc.ModelHelper;
import com.fenrerel.paylib.ECardPayModel;
import com.fenrerel.paylib.IPay;
import com.fenrerel.paylib.WXPay;
import com.fenrerel.utils.Alert;
import com.fenrerel.utils.MessageUtil;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

@Observer
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

	/**
	 * Created in onSetContent; onNewIntent uses it, so it must be set before a second intent
	 * arrives.
	 */
	private IWXAPI api;

	@Override
	protected void onSetContent(Bundle savedInstanceState) {
		setContentView(R.layout.weixin_pay_result);
		setTitle("微信支付");
		api = WXAPIFactory.createWXAPI(this, ECardPayModel.WEIXIN_APPID);
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so later getIntent calls see the newest response rather than
		// the launch intent.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {

	}

	/**
	 * Written by onResp and read later in result() and in the dialog callback, so a second pay
	 * response before the button is pressed overwrites the code that the callback reports.
	 */
	int errCode;

	@Override
	public void onResp(BaseResp resp) {

		// 5: pay response from WeChat
		if (resp.getType() == 5) {
			errCode = resp.errCode;
			MessageUtil.sendMessage(0, new MessageUtil.IMessageListener() {

				@Override
				public void onMessage(int message) {
					result();

				}
			});
		}
	}

	private void result() {
		IPay model = ModelHelper.getModel(ECardPayModel.class);
		final WXPay weixin = (WXPay) model.getPay();
		// 0 reports success with no dialog; -1 takes the failure dialog; any other code, such as
		// -2, is shown as a user cancel.
		if (errCode == 0) {
			weixin.onPaySuccess();
		} else {

			if (errCode == -1) {
				String tip = "支付失败";
				View view = getLayoutInflater().inflate(
						R.layout.view_weixin_pay_faild, null);
				TextView tipTextView = (TextView) view
						.findViewById(R.id.faild_text);
				tipTextView.setText(tip);
				Alert.confirm(this, "支付结果", new DialogListener() {

					@Override
					public void onDialogButton(int id) {
						weixin.onPayError(errCode);
						WXPayEntryActivity.this.finish();

					}
				}).setContent(view).setOkText("重试");
			} else {
				String tip = "用户取消支付";
				View view = getLayoutInflater().inflate(
						R.layout.view_weixin_pay_faild, null);
				TextView tipTextView = (TextView) view
						.findViewById(R.id.faild_text);
				tipTextView.setText(tip);
				Alert.confirm(this, "支付结果", new DialogListener() {

					@Override
					public void onDialogButton(int id) {
						weixin.onPayCancel();
						WXPayEntryActivity.this.finish();
					}
				}).setContent(view).setOkText("重试");
			}

		}
	}

	@NotificationMethod("IPay.pay_success")
	public void onPaySuccess(Object result) {
		this.finish();
	}

	@NotificationMethod("IPay.pay_error")
	public void onPayError(int status, String result) {
		this.finish();
	}

	@NotificationMethod("IPay.pay_cancel")
	public void onPayCancel(Object result) {
		this.finish();
	}

}
