// Stand-in for the WeChat SDK's WXAPIFactory and WeChat itself (billing): no payment is made. A pay
// request is answered "cancelled by the user" (-2) by starting the app's <package>.wxapi.WXPayEntryActivity
// with the answer in the intent's extras; only a test's own setPayAnswerForTest call changes the answer.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {
	private static final String EXTRA_TYPE = "wxapi_stand_in.type";
	private static final String EXTRA_ERR_CODE = "wxapi_stand_in.err_code";
	private static final String EXTRA_ERR_STR = "wxapi_stand_in.err_str";
	private static final String ENTRY_ACTIVITY = ".wxapi.WXPayEntryActivity";
	private static final int CANCELLED = -2;

	private static int payAnswer = CANCELLED;

	/**
	 * Test-only: the errCode later pay requests are answered with (0 paid, -1 failed, -2 cancelled).
	 * The app never calls this; a test that does puts -2 back when it ends.
	 */
	public static void setPayAnswerForTest(int errCode) {
		payAnswer = errCode;
	}

	public static IWXAPI createWXAPI(final Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean sendReq(BaseReq req) {
				String entry = entryActivity(context);
				// The appId and the request's fields are never checked, while the SDK's sendReq
				// returns false when the request's checkArgs fails.
				if (req.getType() != PayReq.TYPE || entry == null) {
					return false;
				}
				Intent intent = new Intent().setClassName(context, entry)
						.putExtra(EXTRA_TYPE, req.getType())
						.putExtra(EXTRA_ERR_CODE, payAnswer)
						.putExtra(EXTRA_ERR_STR, payAnswer == 0 ? null : payAnswer == CANCELLED ? "cancelled" : "failed");
				if (!(context instanceof Activity)) {
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				context.startActivity(intent);
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || intent.getIntExtra(EXTRA_TYPE, 0) != PayReq.TYPE) {
					return false;
				}
				BaseResp resp = new PayResp();
				resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, CANCELLED);
				resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
				handler.onResp(resp);
				return true;
			}
		};
	}

	/** The activity the app declares for WeChat's answers: the one named <some package>.wxapi.WXPayEntryActivity. */
	private static String entryActivity(Context context) {
		try {
			ActivityInfo[] activities = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
			if (activities != null) {
				for (ActivityInfo info : activities) {
					if (info.name.endsWith(ENTRY_ACTIVITY)) {
						return info.name;
					}
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			// Falls through: the app is not installed as a package.
		}
		return null;
	}
}
