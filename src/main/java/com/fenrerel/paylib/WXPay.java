/*
 * Turns the server's pre-pay JSON into a WeChat SDK pay request and sends it through the app's
 * WeChat API. Bad JSON, or a send that WeChat refuses, is reported with code -1 before WeChat
 * takes over. WeChat's own failure code comes back later through onPayError(int).
 */
package com.fenrerel.paylib;

import android.app.Activity;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * WeChat pay: sends the pay request made of the server's pre-pay answer to WeChat, whose answer
 * comes back through WXPayEntryActivity.
 */
public class WXPay extends BasePay {

	public WXPay(ECardPayModel model) {
		super(model, PayType.PAY_WEIXIN);
	}

	/**
	 * @param prePayInfo the pre-pay answer: {prepayid, package, noncestr, timestamp, sign}
	 */
	public void pay(Activity activity, String prePayInfo) {
		PayReq req = new PayReq();
		try {
			JSONObject json = new JSONObject(prePayInfo);
			req.appId = ECardPayModel.WEIXIN_APPID;
			req.partnerId = json.optString("partnerid");
			// prepayid is the only required field: getString throws when it is missing, while each
			// optString field falls back to an empty string.
			req.prepayId = json.getString("prepayid");
			req.packageValue = json.optString("package");
			req.nonceStr = json.optString("noncestr");
			req.timeStamp = json.optString("timestamp");
			req.sign = json.optString("sign");
		} catch (JSONException e) {
			onPayError(-1, "支付信息有误");
			return;
		}
		if (!WXAPIFactory.createWXAPI(activity, ECardPayModel.WEIXIN_APPID).sendReq(req)) {
			onPayError(-1, "无法打开微信");
		}
	}

	public void onPayError(int errCode) {
		onPayError(errCode, "微信支付失败");
	}
}
