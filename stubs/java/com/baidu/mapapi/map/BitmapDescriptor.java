/*
 * Stand-in for the Baidu map SDK's BitmapDescriptor: a plain value naming the drawable resource
 * of a marker icon.
 */
package com.baidu.mapapi.map;

public class BitmapDescriptor {

	private final int mResourceId;

	BitmapDescriptor(int resourceId) {
		mResourceId = resourceId;
	}

	public int getResourceId() {
		return mResourceId;
	}

	/** Holds no bitmap, so there is nothing to free. */
	public void recycle() {
	}
}
