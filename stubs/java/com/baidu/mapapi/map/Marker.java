/*
 * Stand-in for the Baidu map SDK's Marker: a plain value, a point on the map with its icon.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {

	private final LatLng mPosition;
	private final BitmapDescriptor mIcon;
	private final int mZIndex;
	private final boolean mDraggable;

	Marker(LatLng position, BitmapDescriptor icon, int zIndex, boolean draggable) {
		mPosition = position;
		mIcon = icon;
		mZIndex = zIndex;
		mDraggable = draggable;
	}

	public LatLng getPosition() {
		return mPosition;
	}

	public BitmapDescriptor getIcon() {
		return mIcon;
	}

	public int getZIndex() {
		return mZIndex;
	}

	public boolean isDraggable() {
		return mDraggable;
	}
}
