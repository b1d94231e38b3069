// Stand-in for the Baidu map SDK's BaiduMap: keeps the map's status, the device position and the
// overlays; nothing is drawn.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.OverlayManager;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	public interface OnMapLoadedCallback {
		void onMapLoaded();
	}

	public interface OnMarkerClickListener {
		/** @return true when the marker at this position is one of the listener's */
		boolean onMarkerClick(LatLng position);
	}

	private final MapView view;
	private MapStatus status = new MapStatus.Builder().build();
	private boolean myLocationEnabled;
	private MyLocationConfiguration myLocationConfiguration;
	private MyLocationData locationData;
	private OnMapLoadedCallback loadedCallback;
	private OnMarkerClickListener markerClickListener;
	private final List<OverlayManager> overlays = new ArrayList<OverlayManager>();
	private final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();

	BaiduMap(MapView view) {
		this.view = view;
	}

	public MapStatus getMapStatus() {
		return status;
	}

	public void setMapStatus(MapStatusUpdate update) {
		status = update.apply(status, view.getWidth(), view.getHeight());
	}

	/** Nothing is drawn, so the change takes effect at once. */
	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
		myLocationConfiguration = configuration;
	}

	/** Kept only while the location layer is enabled. */
	public void setMyLocationData(MyLocationData data) {
		if (myLocationEnabled) {
			locationData = data;
		}
	}

	public MyLocationData getLocationData() {
		return locationData;
	}

	/** Called back once the map view has been laid out, at once (posted) if it already has been. */
	public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
		loadedCallback = callback;
		if (view.isLoaded()) {
			view.notifyLoaded();
		}
	}

	OnMapLoadedCallback getOnMapLoadedCallback() {
		return loadedCallback;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	/**
	 * Both addOverlay forms here return nothing, while the Baidu SDK's addOverlay(OverlayOptions)
	 * returns the Overlay it adds.
	 */
	public void addOverlay(OverlayManager overlay) {
		overlays.add(overlay);
	}

	/** Puts a marked point on the map. */
	public void addOverlay(MarkerOptions marker) {
		markers.add(marker);
	}

	public List<MarkerOptions> getMarkers() {
		return markers;
	}

	/**
	 * Package-private here and called from MapView.onDestroy; the Baidu SDK's clear() is public
	 * and removes the map's overlays.
	 */
	void clear() {
		overlays.clear();
		markers.clear();
		loadedCallback = null;
		markerClickListener = null;
	}
}
