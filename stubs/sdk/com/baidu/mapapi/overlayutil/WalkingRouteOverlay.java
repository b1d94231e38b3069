// Stand-in for the Baidu map SDK's WalkingRouteOverlay (overlay utilities): a walking route on a map.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.route.WalkingRouteLine;

public class WalkingRouteOverlay extends OverlayManager {
	private WalkingRouteLine route;

	public WalkingRouteOverlay(BaiduMap map) {
		super(map);
	}

	public void setData(WalkingRouteLine route) {
		this.route = route;
	}

	@Override
	RouteLine<?> getRoute() {
		return route;
	}
}
