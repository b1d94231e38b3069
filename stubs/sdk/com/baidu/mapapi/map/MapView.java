// Stand-in for the Baidu map SDK's MapView: a plain view holding a BaiduMap; it draws no tiles.
package com.baidu.mapapi.map;

import android.content.Context;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
	private final BaiduMap map;
	private boolean loaded;
	private boolean callbackPending;

	public MapView(Context context, BaiduMapOptions options) {
		super(context);
		setBackgroundColor(0xFFE9E5DC);
		map = new BaiduMap(this);
	}

	public BaiduMap getMap() {
		return map;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (!loaded) {
			loaded = true;
			notifyLoaded();
		}
	}

	boolean isLoaded() {
		return loaded;
	}

	/** Posts the map's loaded callback, so it runs after the layout pass. */
	void notifyLoaded() {
		if (callbackPending) {
			return;
		}
		callbackPending = true;
		post(new Runnable() {
			@Override
			public void run() {
				callbackPending = false;
				BaiduMap.OnMapLoadedCallback callback = map.getOnMapLoadedCallback();
				if (callback != null) {
					callback.onMapLoaded();
				}
			}
		});
	}

	/** Nothing is drawn, so there is nothing to pause or resume. */
	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
		map.clear();
	}
}
