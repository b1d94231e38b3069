package com.fenrerel.ecard.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

/**
 * Puts fragments on and off a screen.
 */
public class SystemUtil {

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
			ft.addToBackStack(null);
		}
		ft.commit();
	}

	/**
	 * Takes the fragment off: one added to the back stack is popped (inBackStack), another removed.
	 */
	public static void removeFragment(FragmentActivity activity, Fragment fragment, boolean inBackStack) {
		if (inBackStack) {
			activity.getSupportFragmentManager().popBackStack();
		} else {
			activity.getSupportFragmentManager().beginTransaction().remove(fragment).commit();
		}
	}
}
