package com.fenrerel.baidumaplib.interfaces;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.fenrerel.baidumaplib.models.vos.MyLocationInfo;

/**
 * Contract for a location provider with a continuous mode and a one-shot mode. setContext must be
 * called before a mode is started, and stopLocation ends either mode.
 */
public interface ILocationService{
	public void setContext(Context context);
	/**
	 * Continuous-mode callback, which carries the raw fix plus the latest compass heading.
	 */
	public interface ILocationListener{
		public void onReceiveLocation(BDLocation location,float direction);
	}
	public void startLocation(ILocationListener listener);
	/**
	 * One-shot callback, which receives the simplified location object instead.
	 */
	public interface IMyLocationListener{
		public void onReceiveLocation(MyLocationInfo location);
	}
	public void startLocationOnce(IMyLocationListener listener);
	/**
	 * @param listener
	 * @param useCached  为true时直接返回缓存的位置
	 */
	public void startLocationOnce(IMyLocationListener listener,boolean useCached);
	public void stopLocation();
	/**
	 * Returns the last known location without starting a request.
	 */
	public MyLocationInfo getCachedLocation();
}
