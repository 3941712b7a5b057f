/*
 * Stand-in for the Baidu location SDK's LocationClientOption: a plain value holding the options
 * LocationClient reads (GPS on or off, scan span in ms) and the coordinate type.
 */
package com.baidu.location;

public class LocationClientOption {

	private boolean mOpenGps;
	private String mCoorType;
	private int mScanSpan;

	public void setOpenGps(boolean openGps) {
		mOpenGps = openGps;
	}

	public boolean isOpenGps() {
		return mOpenGps;
	}

	public void setCoorType(String coorType) {
		mCoorType = coorType;
	}

	public String getCoorType() {
		return mCoorType;
	}

	public void setScanSpan(int scanSpan) {
		mScanSpan = scanSpan;
	}

	public int getScanSpan() {
		return mScanSpan;
	}
}
