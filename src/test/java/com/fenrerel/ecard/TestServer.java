/*
 * Prepares the app's singletons against an EcardServer started in this process. It clears stale
 * Notifier observers, resets a static flag, points ECardJsonManager's base URL and LibConfig's
 * site URL at the server, and gives DefaultLocalDataUtil and Alert the Robolectric application.
 * Tests call start first, then use login, await, text and message to drive and read screens.
 */
package com.fenrerel.ecard;

import com.fenrerel.auto.tools.Notifier;
import com.fenrerel.ecard.selling.activities.SFirmOrderActivity;

import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.fenrerel.dyecard.R;
import com.fenrerel.ecard.models.ECardJsonManager;
import com.fenrerel.libs.LibConfig;
import com.fenrerel.models.http.JsonTaskManager;
import com.fenrerel.utils.Alert;
import com.fenrerel.utils.DefaultLocalDataUtil;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import ecard.server.EcardServer;

/**
 * Starts the backend stand-in in-process and points the app at it, as the application does.
 */
public class TestServer {
	/**
	 * The base URL without its trailing "api2/", used to build file URLs such as site + "files/…".
	 */
	public static String site;

	public static void start() throws Exception {
		// screens of earlier tests are never destroyed: drop them as observers
		Field observers = Notifier.class.getDeclaredField("observers");
		observers.setAccessible(true);
		((List<?>) observers.get(null)).clear();
		// A static flag that would otherwise keep an earlier test's value.
		SFirmOrderActivity.isFromAddrList = false;
		String base = EcardServer.start(0);
		site = base.substring(0, base.length() - "api2/".length());
		DefaultLocalDataUtil.setContext(RuntimeEnvironment.getApplication());
		JsonTaskManager manager = (JsonTaskManager) ECardJsonManager.getECardInstance();
		manager.setApplication(RuntimeEnvironment.getApplication());
		manager.setBaseUrl(base);
		// Clearing the cache keeps answers cached from an earlier server from being served.
		manager.clearCache();
		LibConfig.setSiteUrl(site);
		Alert.setApplicationContext(RuntimeEnvironment.getApplication());
	}

	/** Logs the account in (a server session and the app's user info), as a login does. */
	public static void login(String user) throws Exception {
		com.fenrerel.ecard.models.vos.ECardUserInfo info = new com.fenrerel.ecard.models.vos.ECardUserInfo();
		info.userPhone = user;
		// The server's session token goes into the user info, so later requests carry a token the
		// server accepts.
		info.token = EcardServer.openSession(user);
		((ECardJsonManager) ECardJsonManager.getECardInstance()).setUserInfo(info);
	}

	/** Idles the main looper until the condition holds (5 s at most). */
	public static void await(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 5000;
		// Loops until the condition holds or five seconds pass; the sleep gives server threads
		// time, and idle runs what they posted back.
		while (!condition.call() && System.currentTimeMillis() < end) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// On timeout, this final check fails the test with an AssertionError.
		assertTrue(condition.call());
	}

	/** The text of the TextView with the id in the view. */
	public static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	public static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/** The message of the latest dialog, "" while none with a message shows. */
	public static String message() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		TextView text = dialog == null ? null : (TextView) dialog.findViewById(R.id.cus_dialog_message);
		// Returns "" when there is no dialog, no message view, or the dialog was dismissed, so
		// callers can compare strings without null checks.
		return text == null || !dialog.isShowing() ? "" : text.getText().toString();
	}
}
