package com.fenrerel.ecard;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fenrerel.ecard.interfaces.IECardJsonTaskManager;
import com.fenrerel.ecard.models.ECardJsonManager;
import com.fenrerel.ecard.models.vos.ECardUserInfo;
import com.fenrerel.ecard.user.LoginState;
import com.fenrerel.utils.Alert;
import com.fenrerel.utils.DefaultLocalDataUtil;
import com.fenrerel.utils.MD5Util;

import ecard.server.EcardServer;

import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/**
 * The backend stand-in for the account tests: started in-process with the app's framework
 * pointed at it and nobody logged in.
 */
public class AccountServer {

	public static void start() throws Exception {
		IECardJsonTaskManager manager = ECardJsonManager.getInstance_2();
		manager.setApplication(RuntimeEnvironment.getApplication());
		manager.setBaseUrl(EcardServer.start(0));
		Alert.setApplicationContext(RuntimeEnvironment.getApplication());
		DefaultLocalDataUtil.setContext(RuntimeEnvironment.getApplication());
		LoginState.logout();
	}

	public static void addAccount(String phone, String password) throws Exception {
		EcardServer.state().getJSONArray("accounts").put(new JSONObject().put("user", phone).put("password", MD5Util.md5Appkey(password)));
	}

	public static JSONObject account(String phone) {
		JSONArray accounts = EcardServer.state().optJSONArray("accounts");
		for (int i = 0; i < accounts.length(); i++) {
			if (accounts.optJSONObject(i).optString("user").equals(phone)) {
				return accounts.optJSONObject(i);
			}
		}
		return null;
	}

	/** Logs the account in as LoginActivity does, with a token of the stand-in. */
	public static void login(String phone, String password) throws Exception {
		addAccount(phone, password);
		ECardUserInfo info = new ECardUserInfo();
		info.userPhone = phone;
		info.token = EcardServer.openSession(phone);
		LoginState.login(info);
	}

	/** The code last texted to the phone, as its owner reads it. */
	public static String sms(String phone) throws Exception {
		return EcardServer.state().getJSONObject("sms").getString(phone);
	}

	/** Runs the main looper until done (the server's answer has arrived), at most 5 s. */
	public static void await(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		do {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		} while (!done.getAsBoolean() && System.currentTimeMillis() < end);
	}
}
