/*
 * Lazily created singleton that wraps the Baidu LocationClient and the orientation sensor.
 * setContext must run first to build the client and sensor manager. startLocation then streams
 * fixes every four seconds with the current heading, while startLocationOnce asks for one fix with
 * an address, hands it over, saves it under "my_location" and stops. Only GPS, network and offline
 * fixes are accepted. getCachedLocation serves memory, then storage, then a fixed default.
 */
package com.fenrerel.baidumaplib.models;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.fenrerel.baidumaplib.interfaces.ILocationService;
import com.fenrerel.baidumaplib.models.vos.MyLocationInfo;
import com.fenrerel.interfaces.IDestroyable;
import com.fenrerel.interfaces.ILocalData;
import com.fenrerel.models.LocalData;

/**
 * 用与获取百度地图的位置信息  <br> 自行扩展为单例模式  </br>
 * */ 
public class LocationService implements ILocationService,IDestroyable,BDLocationListener,SensorEventListener {

	/**
	 * Storage key that single-shot fixes are written under and that getCachedLocation reads back.
	 */
	protected static final String LOCATION = "my_location";
	private ILocationListener locationListener;
	private IMyLocationListener myLocationListener;
	private SensorManager sensorManager;
	private LocationClient mLocationClient;
	/**
	 * Last azimuth from the orientation sensor, sent along with each continuous fix.
	 */
	private float _direction;
	private static ILocationService instance;
	/**
	 * The second null check inside the lock stops two threads that both passed the first check
	 * from building two instances.
	 */
	public static ILocationService getInstance(){
		if(instance==null){
			synchronized (LocationService.class) {
				if(instance==null){
					instance = new LocationService();
				}
			}
		}
		return instance;
	}

	private LocationService() {
	}

	/**
	 * Only the first call builds anything; later contexts are ignored. The client takes the
	 * application context rather than the caller's.
	 */
	public void setContext(Context context) {
		if (mLocationClient == null) {
			mLocationClient = new LocationClient(context.getApplicationContext());
			sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		}

	}

	/**
	 * Every call registers this object as the listener and starts the client; span is the request
	 * interval in milliseconds.
	 */
	private void setConfig(int span, boolean needAddress, boolean openGps) {
		// 设置定位条件
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); // 设置定位模式
		option.setOpenGps(openGps); // 是否打开GPS
		option.setCoorType("bd09ll"); // 设置返回值的坐标类型。
		option.setScanSpan(span); // 设置发起定位请求的间隔时间
		option.setIsNeedAddress(needAddress); // 返回的定位结果包含地址信息
		mLocationClient.setLocOption(option);
		// 注册位置监听器
		mLocationClient.registerLocationListener(this);
		// 开启定位
		mLocationClient.start();
	}

	@Override
	public void destroy() {
		// Location and the sensor are stopped first; after this, setContext has to run again
		// before location can restart.
		if (mLocationClient != null) {
			stopLocation();
		}
		mLocationClient = null;
		sensorManager = null;
		locationListener = null;
		myLocationListener = null;
	}

	/**
	 * Requires setContext first, otherwise sensorManager is null.
	 */
	public void startLocation(ILocationListener listener) {
		locationListener = listener;
		// Clearing the one-shot flag routes fixes to locationListener.
		_locationOnce = false;
		// 方向传感器
		Sensor sensor_orientation = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		// 注册监听器
		sensorManager.registerListener(this, sensor_orientation, SensorManager.SENSOR_DELAY_UI);
		setConfig(4000, false, true); // 4秒刷新一次	
	}

	public void startLocationOnce(IMyLocationListener listener) {
		_locationOnce = true;
		myLocationListener = listener;
		// Requests an address with GPS off; onReceiveLocation stops the client after the first
		// accepted fix.
		setConfig(1000, true, false); // 只获取一次
	}

	/**
	 * Clears both listeners, so any fix that still arrives has no receiver.
	 */
	public void stopLocation() {
		// 解除方向传感器和定位
		mLocationClient.unRegisterLocationListener(this);
		mLocationClient.stop();
		sensorManager.unregisterListener(this);
		myLocationListener = null;
		locationListener = null;
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		
		int type = location.getLocType();
		
		// Other fix types are dropped and the client keeps running, so a one-shot request waits
		// for a later fix.
		if(type==BDLocation.TypeGpsLocation || type==BDLocation.TypeNetWorkLocation || type==BDLocation.TypeOffLineLocation){
			
			// 位置监听器接受器
			if (myLocationInfo == null) {  //只new一次不重复new
				// One shared object is mutated by every accepted fix in both modes, so earlier
				// receivers see it change.
				myLocationInfo = new MyLocationInfo();
			}
			myLocationInfo.address = location.getAddrStr();
			
			myLocationInfo.lat = location.getLatitude();
			myLocationInfo.lng = location.getLongitude();
			
			if (_locationOnce) {
				if (myLocationInfo == null) {
					myLocationInfo = new MyLocationInfo();
				}
				if (myLocationListener != null) {
					// A screen that is finishing, or already destroyed, gets no call.
					if (!(myLocationListener instanceof Activity) || (!((Activity) myLocationListener).isFinishing() && !((Activity) myLocationListener).isDestroyed())) {
						myLocationListener.onReceiveLocation(myLocationInfo);
					}
					// Cleared even when delivery was skipped, so each one-shot request delivers at
					// most once.
					myLocationListener = null;
				}
				// 保存位置
				LocalData.write().putObject(LOCATION, myLocationInfo).destroy();
				stopLocation();
			} else {
				if (locationListener != null && (!(locationListener instanceof Activity) || (!((Activity) locationListener).isFinishing()))) {
					locationListener.onReceiveLocation(location, _direction);
				}
			}
		}

	}

	/**
	 * 传感器数据 0 -- 方向 1 -- 上下俯仰 2 -- 滚转
	 * 
	 * @param event
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
			// values[0] is the azimuth in degrees.
			_direction = event.values[0];
		}

	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	/**
	 * In-memory last fix, shared with getCachedLocation.
	 */
	private MyLocationInfo myLocationInfo;
	/**
	 * Selects the one-shot or continuous branch in onReceiveLocation.
	 */
	private boolean _locationOnce;

	@Override
	public MyLocationInfo getCachedLocation() {
		// Loads lazily on the first call only; the default coordinate used when storage is empty
		// is kept in memory but not saved.
		if (myLocationInfo == null) {
			ILocalData local = LocalData.read();
			myLocationInfo = local.getObject(LocationService.LOCATION, MyLocationInfo.class);
			if (myLocationInfo == null) {
				myLocationInfo = new MyLocationInfo();
				myLocationInfo.address="";
				//没有缓存时使用默认坐标
				myLocationInfo.lat = Double.parseDouble("24.496503909308");
				myLocationInfo.lng = Double.parseDouble("118.15870558854");
			}
			// Releases the read handle whether or not a stored value was found.
			local.destroy();
		}
		return myLocationInfo;
	}

	@Override
	public void startLocationOnce(IMyLocationListener listener,
			boolean useCached) {
		// With useCached true the listener is called at once on this thread, and no location
		// request or sensor is started.
		if (useCached) {
			listener.onReceiveLocation(getCachedLocation());
		} else {
			_locationOnce = true;
			myLocationListener = listener;
			setConfig(1000, true, false); // 只获取一次
		}

	}
}
