/*
 * Base class for map screens built on the Baidu map SDK. createMapView adds a MapView to the
 * _container layout and restores the last saved camera centre and zoom. onPause saves them back
 * and stops location updates, and onResume starts them again. The first location fix centres the
 * map and calls a hook for subclasses. Subclasses must call createMapView before onResume or
 * onPause run, because both use mMapView and mBaiduMap without null checks.
 */
package com.fenrerel.ecard.ui.base;

import android.view.View;
import android.view.ViewGroup;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.fenrerel.activities.BaseActivity;
import com.fenrerel.baidumaplib.interfaces.ILocationService;
import com.fenrerel.baidumaplib.models.LocationService;
import com.fenrerel.dyecard.R;
import com.fenrerel.interfaces.ILocalData;
import com.fenrerel.models.LocalData;
import com.fenrerel.utils.Alert;

public abstract class BaseMapActivity extends BaseActivity implements
		ILocationService.ILocationListener, BaiduMap.OnMapLoadedCallback {

	private static final String LTAG = BaseMapActivity.class.getSimpleName();
	protected MapView mMapView;
	protected BaiduMap mBaiduMap;
	public static final String LAT = "lat";
	public static final String LNG = "lng";
	public static final String ZOOM = "zoom";

	protected void createMapView() {
		BaiduMapOptions opts = new BaiduMapOptions();
		// The built-in zoom buttons are turned off; subclasses can attach the zoomIn and zoomOut
		// listeners to their own buttons instead.
		opts.zoomControlsEnabled(false);
		mMapView = new MapView(this, opts);
		ViewGroup v = (ViewGroup) findViewById(R.id._container);
		v.addView(mMapView);
		initMapView(mMapView);
	}
	
	protected void initMapView(MapView mapView) {
		// These are the values that onPause writes. When nothing is saved yet, zoom 15 and the
		// fixed default coordinates are used. Latitude and longitude are kept as strings, and
		// String.valueOf followed by parseDouble returns the same double.
		ILocalData localData = LocalData.read();
		float zoom = localData.getFloot(ZOOM, 15);
		double lat = Double.parseDouble(localData.getString(LAT,
				"24.496503909308"));
		double lng = Double
				.parseDouble(localData.getString(LNG, "118.15870558854"));
		localData.destroy();
		LatLng p = new LatLng(lat, lng);
		MapStatus status = new MapStatus.Builder().target(p).zoom(zoom)
				.build();
		mBaiduMap = mapView.getMap();
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(status));
		mBaiduMap.setMyLocationEnabled(true);
		// NORMAL mode, with true to show the direction passed in onReceiveLocation, and null for
		// the SDK's default marker icon.
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
				MyLocationConfiguration.LocationMode.NORMAL, true, null));
		mBaiduMap.setOnMapLoadedCallback(this);
		Alert.showShortToast("正在定位...");
	}

	@Override
	protected void onPause() {
		// Saves the current centre and zoom so that the next initMapView opens where the user left
		// the map.
		MapStatus status = mBaiduMap.getMapStatus();
		LocalData.write().putFloat(ZOOM, status.zoom)
				.putString(LAT, String.valueOf(status.target.latitude))
				.putString(LNG, String.valueOf(status.target.longitude))
				.destroy();
		mMapView.onPause();
		LocationService.getInstance().stopLocation();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 在activity执行onResume时mMapView. onResume ()，实现地图生命周期管理
		mMapView.onResume();
		// Registers this activity as the listener, so fixes arrive in onReceiveLocation until
		// onPause stops them.
		LocationService.getInstance().startLocation(this);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
		mMapView.onDestroy();
	}

	/**
	 * Stays true until the first fix arrives. It also keeps the locate button disabled before any
	 * location data exists.
	 */
	boolean isFirstLoc = true;// 是否首次定位

	// 位置接收
	@Override
	public void onReceiveLocation(BDLocation location, float direction) {
		MyLocationData locData = new MyLocationData.Builder()
		// 设置定位数据的精度信息，单位：米
				.accuracy(location.getRadius())
				// 此处设置开发者获取到的方向信息，顺时针0-360
				.direction(direction).latitude(location.getLatitude())
				.longitude(location.getLongitude()).build();
		// 设置定位数据
		mBaiduMap.setMyLocationData(locData);

		// Only the first fix moves the camera. Later fixes just update the marker, so they do not
		// undo the user's panning.
		if (isFirstLoc) {
			isFirstLoc = false;
			LatLng ll = new LatLng(location.getLatitude(),
					location.getLongitude());
			moveToCenter(ll);
			onFirstLocatonComplete(locData);
		}
	}

	/**
	 * Empty hook for subclasses, called once with the first fix after the map has started moving
	 * to it.
	 */
	protected void onFirstLocatonComplete(MyLocationData data) {

	}

	protected void moveToCenter(LatLng ll) {
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
		mBaiduMap.animateMapStatus(u);
	}
	
	protected View.OnClickListener zoomIn = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Zooms in by one level with animation, for example from 15 to 16.
			mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomBy(1));
		}
	};

	protected View.OnClickListener zoomOut = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomBy(-1));
		}
	};

	
	protected View.OnClickListener locatonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Re-centres on the last location data given to setMyLocationData. Before the first
			// fix the click does nothing.
			if (!isFirstLoc) {
				MyLocationData locData = mBaiduMap.getLocationData();
				LatLng ll = new LatLng(locData.latitude, locData.longitude);
				moveToCenter(ll);
			}
		}
	};
}
