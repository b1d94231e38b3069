// Stand-in for the Baidu map SDK's MapStatusUpdateFactory: builds the status changes the app asks for.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public class MapStatusUpdateFactory {
	/** Pixels across the whole world at zoom 0 (web Mercator tiles). */
	private static final double TILE = 256;

	public static MapStatusUpdate newMapStatus(final MapStatus status) {
		return new MapStatusUpdate() {
			MapStatus apply(MapStatus current, int width, int height) {
				return status;
			}
		};
	}

	public static MapStatusUpdate newLatLng(final LatLng target) {
		return new MapStatusUpdate() {
			MapStatus apply(MapStatus current, int width, int height) {
				return new MapStatus(target, current.zoom);
			}
		};
	}

	public static MapStatusUpdate zoomBy(final float amount) {
		return new MapStatusUpdate() {
			MapStatus apply(MapStatus current, int width, int height) {
				return new MapStatus(current.target, current.zoom + amount);
			}
		};
	}

	/**
	 * Centres on the bounds and takes the largest zoom at which they fit the view. While the view has no
	 * size, or the bounds are a single point, the zoom stays.
	 */
	public static MapStatusUpdate newLatLngBounds(final LatLngBounds bounds) {
		return new MapStatusUpdate() {
			MapStatus apply(MapStatus current, int width, int height) {
				double zoom = current.zoom;
				double lngSpan = (bounds.northeast.longitude - bounds.southwest.longitude) / 360;
				double latSpan = (mercatorY(bounds.northeast.latitude) - mercatorY(bounds.southwest.latitude)) / (2 * Math.PI);
				if (width > 0 && height > 0 && (lngSpan > 0 || latSpan > 0)) {
					zoom = Math.min(fit(width, lngSpan), fit(height, latSpan));
				}
				return new MapStatus(bounds.getCenter(), (float) zoom);
			}
		};
	}

	private static double mercatorY(double latitude) {
		return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2));
	}

	/** The zoom at which a span (a fraction of the world) fills the given pixels. */
	private static double fit(int pixels, double span) {
		return span > 0 ? Math.log(pixels / (TILE * span)) / Math.log(2) : MapStatus.MAX_ZOOM;
	}
}
