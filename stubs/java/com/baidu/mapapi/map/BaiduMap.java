/*
 * Stand-in for the Baidu map SDK's BaiduMap: keeps the overlays, the map status and the
 * my-location data it is given, readable through its getters.
 */
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	private final List<Overlay> mOverlays = new ArrayList<Overlay>();
	// No centre until one is set; zoom level 12 as the SDK starts with.
	private MapStatus mMapStatus = new MapStatus(null, 12f);
	private boolean mMyLocationEnabled;
	private MyLocationData mLocationData;

	BaiduMap() {
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.createOverlay();
		mOverlays.add(overlay);
		return overlay;
	}

	/** Removes every overlay. */
	public void clear() {
		mOverlays.clear();
	}

	public List<Overlay> getOverlays() {
		return mOverlays;
	}

	public void setMapStatus(MapStatusUpdate update) {
		mMapStatus = update.applyTo(mMapStatus);
	}

	/** There is nothing to animate, so the status changes at once. */
	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public MapStatus getMapStatus() {
		return mMapStatus;
	}

	public void setMyLocationEnabled(boolean enabled) {
		mMyLocationEnabled = enabled;
	}

	public boolean isMyLocationEnabled() {
		return mMyLocationEnabled;
	}

	public void setMyLocationData(MyLocationData data) {
		mLocationData = data;
	}

	public MyLocationData getLocationData() {
		return mLocationData;
	}
}
