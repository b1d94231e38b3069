/*
 * Holds a connection flag and keeps the locally stored push registration ID in step with the
 * server, falling back to UNBIND when none is stored.
 */
package com.fenrerel.ecard;

import com.fenrerel.ecard.interfaces.IECardJsonTaskManager;
import com.fenrerel.ecard.models.ECardJsonManager;
import com.fenrerel.interfaces.IRequestResult;
import com.fenrerel.models.LocalData;

public class PushUtils {
	
	
	private static boolean connected = false;
	public static void setConnected(boolean c){
		connected = c;
	}
	
	public static boolean isConnected(){
		return connected;
	}
	
	public static String UNBIND = "unbind";
	
	/**
	 * Acts only when the ID differs and the user is logged in. The ID is saved locally only after
	 * the server accepts it, so a failed update keeps the old value and the next call retries.
	 */
	public static void setPushID(final String registrationID ){
		String push_id = getPushID();
		if(!push_id.equals(registrationID)){
			IECardJsonTaskManager platform = ECardJsonManager.getECardInstance();
			if(platform.isLogin()){
				platform.updatePushID(registrationID, new IRequestResult<Boolean>() {

					@Override
					public void onRequestSuccess(Boolean result) {
						LocalData.write().putString(ECardLocalData.PUSH_ID, registrationID).destroy();
					}

					@Override
					public void onRequestError(String errMsg,
							boolean isNetworkError) {
						
					}
				});
			}
		}
	}
	
	public static String getPushID(){
		return LocalData.read().getString(ECardLocalData.PUSH_ID, UNBIND);
	}
}
