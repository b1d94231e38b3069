// Stand-in for the JPush push SDK's PushService: only the flag the location scanner sets while it runs.
package cn.jpush.android.service;

public class PushService {

	public static boolean shutdownFlag = false;
}
