/*
 * Stand-in for the Baidu map SDK's MapStatusUpdate: a plain value, a new centre or a new zoom
 * level; the part it does not set is kept from the current status.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {

	private final LatLng mTarget;
	private final Float mZoom;

	MapStatusUpdate(LatLng target, Float zoom) {
		mTarget = target;
		mZoom = zoom;
	}

	MapStatus applyTo(MapStatus status) {
		return new MapStatus(mTarget != null ? mTarget : status.target,
				mZoom != null ? mZoom : status.zoom);
	}
}
