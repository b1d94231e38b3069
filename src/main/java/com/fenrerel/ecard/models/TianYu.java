package com.fenrerel.ecard.models;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.fenrerel.utils.Alert;

/**
 * The Tianyu NFC writer app, which writes to the card what was paid for it.
 */
public class TianYu {
	public static final String ACTION_RECHARGE = "com.tianyu.nfc.action.RECHARGE";

	/**
	 * Hands the write of the paid order (fee in yuan, e.g. "20.00") to the Tianyu app.
	 */
	public static void startRecharge(Activity activity, String orderId, String fee) {
		try {
			activity.startActivity(new Intent(ACTION_RECHARGE).putExtra("order_id", orderId).putExtra("fee", fee));
		} catch (ActivityNotFoundException e) {
			Alert.showShortToast("请先安装天语写卡应用");
		}
	}
}
