/*
 * Stand-in for the Baidu map SDK's MapView: a plain view that draws no map. It holds the
 * BaiduMap that keeps what the app puts on the map. There are no tiles to pause, resume or free,
 * so the lifecycle calls do nothing.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

	private final BaiduMap mMap = new BaiduMap();

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() {
		return mMap;
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public void onDestroy() {
	}
}
