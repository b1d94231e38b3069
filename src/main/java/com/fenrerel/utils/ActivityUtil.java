/*
 * Static helpers that build intents for screens or the dialer and start them from a given context.
 * Any intent started from a context that is not an Activity gets FLAG_ACTIVITY_NEW_TASK, which the
 * platform requires outside an activity.
 */
package com.fenrerel.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.fenrerel.mvc.ModelHelper;

import java.io.Serializable;

/**
 * Opens screens. Data for the new screen travels as the "data" extra (a Serializable) or, for
 * other objects, through ModelHelper.setListData.
 */
public class ActivityUtil {

	/**
	 * Opens the screen from the current one.
	 */
	public static void startActivity(Class<?> clazz) {
		// Relies on ModelHelper holding a current activity to start from.
		startActivity(ModelHelper.getActivity(), clazz);
	}

	public static void startActivity(Context context, Class<?> clazz) {
		context.startActivity(intent(context, clazz));
	}

	public static void startActivity(Context context, Class<?> clazz, Bundle bundle) {
		context.startActivity(intent(context, clazz).putExtras(bundle));
	}

	public static void startActivity(Context context, Class<?> clazz, Serializable data) {
		context.startActivity(intent(context, clazz).putExtra("data", data));
	}

	/**
	 * Java picks the overload by static type, so an Object that is Serializable at runtime is
	 * rerouted here into the "data" extra. Anything else is parked in ModelHelper, and the new
	 * screen opens with no extra.
	 */
	public static void startActivity(Context context, Class<?> clazz, Object data) {
		if (data instanceof Serializable) {
			startActivity(context, clazz, (Serializable) data);
		} else {
			ModelHelper.setListData(data);
			startActivity(context, clazz);
		}
	}

	public static void startActivityForResult(Activity activity, Class<?> clazz, int requestCode) {
		// No NEW_TASK check is needed here, because the caller is always an Activity, which a
		// result requires.
		activity.startActivityForResult(new Intent(activity, clazz), requestCode);
	}

	/**
	 * Opens the dialer with the number.
	 */
	public static void makeCall(Context context, String phone) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	private static Intent intent(Context context, Class<?> clazz) {
		Intent intent = new Intent(context, clazz);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		return intent;
	}
}
