// Stand-in for the JPush push SDK's AndroidUtil: asks the system whether this app holds a permission.
package cn.jpush.android.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class AndroidUtil {

	public static boolean check(Context context, String permission) {
		return context != null && permission != null
				&& context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}
}
