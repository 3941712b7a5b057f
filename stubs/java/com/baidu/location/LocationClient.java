/*
 * Stand-in for the Baidu location SDK's LocationClient: hands on to android.location.LocationManager.
 * When started, it takes the last known location (GPS if the option opens it, then network,
 * then passive provider) and reports it to the registered listeners as a BDLocation on the main
 * thread, again every scan span (when the span is 1000 ms or more) until stopped. When there is
 * no location, nothing is reported. Positions are passed on as the LocationManager gives them;
 * no coordinate-type conversion is made.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private final Context mContext;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private LocationClientOption mOption = new LocationClientOption();

	private final Runnable mReport = new Runnable() {
		@Override
		public void run() {
			BDLocation location = getLastKnownLocation();
			// Without a fix no callback is made here, whereas the SDK still calls back, with a
			// location type that gives the error.
			if (location != null) {
				for (BDLocationListener listener : mListeners) {
					listener.onReceiveLocation(location);
				}
			}
			if (mOption.getScanSpan() >= 1000) {
				mHandler.postDelayed(this, mOption.getScanSpan());
			}
		}
	};

	public LocationClient(Context context) {
		mContext = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		mListeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		mOption = option;
	}

	public void start() {
		mHandler.removeCallbacks(mReport);
		mHandler.post(mReport);
	}

	public void stop() {
		mHandler.removeCallbacks(mReport);
	}

	private BDLocation getLastKnownLocation() {
		LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		List<String> providers = new ArrayList<String>();
		if (mOption.isOpenGps()) {
			providers.add(LocationManager.GPS_PROVIDER);
		}
		providers.add(LocationManager.NETWORK_PROVIDER);
		providers.add(LocationManager.PASSIVE_PROVIDER);
		for (String provider : providers) {
			Location location;
			try {
				location = manager.getLastKnownLocation(provider);
			} catch (SecurityException e) {
				// The location permission is not granted: the SDK reports nothing then.
				location = null;
			}
			if (location != null) {
				return new BDLocation(location.getLatitude(), location.getLongitude(), location.getAccuracy());
			}
		}
		return null;
	}
}
