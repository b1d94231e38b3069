/*
 * Builds a WRITE_CARD intent whose business extra picks the job, and sends it only to the writer's
 * package. If that app is missing, the user gets a toast instead of a crash.
 */
package com.fenrerel.ecard.models;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.fenrerel.utils.Alert;

/**
 * Hands card writes over NFC to the Tianyu card writer app, which does them on its own screen.
 */
public class TianYu {

	public static final String PACKAGE = "com.tianyu.nfcwriter";
	public static final String ACTION_WRITE = "com.tianyu.nfcwriter.action.WRITE_CARD";
	/** What the writer is to do: "exam" for the annual review, "recharge" for a paid recharge. */
	public static final String EXTRA_BUSINESS = "business";

	/** Writes the passed annual review to the card the user holds to the phone. */
	public static void startExam(Activity activity) {
		start(activity, new Intent(ACTION_WRITE).putExtra(EXTRA_BUSINESS, "exam"));
	}

	/** Writes the paid recharge order (fee in yuan, e.g. "20.00") to the card the user holds to the phone. */
	public static void startRecharge(Activity activity, String orderId, String fee) {
		// order_id and fee go as strings, and HexUtil.toAmountString produces a fee in the
		// two-decimal form shown above.
		start(activity, new Intent(ACTION_WRITE).putExtra(EXTRA_BUSINESS, "recharge").putExtra("order_id", orderId).putExtra("fee", fee));
	}

	private static void start(Activity activity, Intent intent) {
		try {
			// setPackage limits the intent to PACKAGE, so only that app can receive it. When that
			// app is not installed, startActivity throws ActivityNotFoundException.
			activity.startActivity(intent.setPackage(PACKAGE));
		} catch (ActivityNotFoundException e) {
			Alert.showShortToast("请先安装天喻NFC写卡应用");
		}
	}
}
