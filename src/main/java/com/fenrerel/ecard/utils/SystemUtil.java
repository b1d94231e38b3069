package com.fenrerel.ecard.utils;

import android.content.Context;
import android.content.Intent;

import com.fenrerel.ecard.ECardLocalData;
import com.fenrerel.ecard.ui.activity.WelcomeActivity;
import com.fenrerel.models.LocalData;

/**
 * Opens the app's screens.
 */
public class SystemUtil {

	/**
	 * The guide (WelcomeActivity) on the first launch, the home page (GatherPageActivity) after
	 * that.
	 */
	public static void gotoMainPage(Context context) {
		Intent intent;
		if (LocalData.read().getBoolean(ECardLocalData.GUIDE_SHOWN, false)) {
			// by name while GatherPageActivity waits for the screens it opens to compile
			intent = new Intent().setClassName(context, "com.fenrerel.ecard.ui.activity.GatherPageActivity");
		} else {
			LocalData.write().putBoolean(ECardLocalData.GUIDE_SHOWN, true).destroy();
			intent = new Intent(context, WelcomeActivity.class);
		}
		context.startActivity(intent);
	}
}
