// Stand-in for the Baidu map SDK's MapStatusUpdate: a change of centre and zoom, applied by BaiduMap.
package com.baidu.mapapi.map;

public abstract class MapStatusUpdate {

	MapStatusUpdate() {
	}

	/** The status after this change, for a map view of the given size in pixels (0 while not laid out). */
	abstract MapStatus apply(MapStatus current, int width, int height);
}
