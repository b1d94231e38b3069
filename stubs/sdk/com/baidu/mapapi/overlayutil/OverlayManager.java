// Stand-in for the Baidu map SDK's OverlayManager (overlay utilities): a route put on a map as its
// points; nothing is drawn.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteStep;

import java.util.ArrayList;
import java.util.List;

public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener {
	protected final BaiduMap map;

	public OverlayManager(BaiduMap map) {
		this.map = map;
	}

	/** The route set with setData. */
	abstract RouteLine<?> getRoute();

	/** The route's start, the way points of its steps in order, and its end. */
	public List<LatLng> getPoints() {
		List<LatLng> points = new ArrayList<LatLng>();
		RouteLine<?> route = getRoute();
		points.add(route.getStarting().getLocation());
		for (RouteStep step : route.getAllStep()) {
			points.addAll(step.getWayPoints());
		}
		points.add(route.getTerminal().getLocation());
		return points;
	}

	/**
	 * The SDK's version adds marker and line options for each route part; this passes the overlay
	 * itself to addOverlay.
	 */
	public void addToMap() {
		map.addOverlay(this);
	}

	@Override
	public boolean onMarkerClick(LatLng position) {
		return getPoints().contains(position);
	}
}
