/*
 * Navigation helpers. gotoMainPage picks the first screen from the GUIDE_SHOWN flag, which it
 * reads and writes through LocalData. addFragment and removeFragment wrap support-library fragment
 * transactions and are used as a pair, with the back-stack flags matching.
 */
package com.fenrerel.ecard.utils;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.fenrerel.ecard.ECardLocalData;
import com.fenrerel.ecard.ui.activity.GatherPageActivity;
import com.fenrerel.ecard.ui.activity.WelcomeActivity;
import com.fenrerel.models.LocalData;

/**
 * Opens the app's screens, and puts fragments on and off a screen.
 */
public class SystemUtil {

	/**
	 * The guide (WelcomeActivity) on the first launch, the home page (GatherPageActivity) after
	 * that.
	 */
	public static void gotoMainPage(Context context) {
		Intent intent;
		// GUIDE_SHOWN defaults to false, so a fresh install goes to the guide.
		if (LocalData.read().getBoolean(ECardLocalData.GUIDE_SHOWN, false)) {
			intent = new Intent(context, GatherPageActivity.class);
		} else {
			// The flag is set and committed (destroy commits the write) before the guide starts.
			// The second launch therefore goes straight to the home page, even if the guide was
			// left early.
			LocalData.write().putBoolean(ECardLocalData.GUIDE_SHOWN, true).destroy();
			intent = new Intent(context, WelcomeActivity.class);
		}
		context.startActivity(intent);
	}

	/**
	 * Shows the fragment in the container, over what it holds, or in its place when replace is set;
	 * with addToBackStack, Back takes it off again.
	 */
	public static void addFragment(FragmentActivity activity, int containerId, Fragment fragment,
			boolean addToBackStack, boolean replace) {
		FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
		if (replace) {
			ft.replace(containerId, fragment);
		} else {
			ft.add(containerId, fragment);
		}
		if (addToBackStack) {
			// With a null name, the entry can only be popped; it cannot be looked up by name.
			ft.addToBackStack(null);
		}
		ft.commit();
	}

	/**
	 * Takes the fragment off: one added to the back stack is popped (inBackStack), another removed.
	 */
	public static void removeFragment(FragmentActivity activity, Fragment fragment, boolean inBackStack) {
		if (inBackStack) {
			// This pops the top entry, whatever it holds. It removes the given fragment only when
			// that fragment was the last one added with addToBackStack.
			activity.getSupportFragmentManager().popBackStack();
		} else {
			activity.getSupportFragmentManager().beginTransaction().remove(fragment).commit();
		}
	}
}
