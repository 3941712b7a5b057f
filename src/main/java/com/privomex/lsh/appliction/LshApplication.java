/*
 * Performs application-wide setup and holds the current session. onCreate configures the shared
 * Universal Image Loader once per process, before any activity starts. The public fields hold the
 * logged-in user for other screens to read. getData reads string values from the private
 * preferences file named by PREFS_NAME.
 */
package com.privomex.lsh.appliction;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import com.privomex.lsh.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

/**
 * Holds the equipment-management login session. The fields are set by LoginActivity after a
 * successful login, which also writes them to one SharedPreferences file.
 */
public class LshApplication extends Application {
	/**
	 * Fixed file name, so every getData call reads the same preferences file whatever context is
	 * passed.
	 */
	private static final String PREFS_NAME = "lsh_em_user";

	public String phone;
	public String CUNO;
	public String name;
	public String CSRName;
	public String CSRMobileNO;
	public String CSRHrid;
	public String CSRUserId;
	public String CSRBranch;
	/**
	 * False until assigned.
	 */
	public boolean authority;

	@Override
	public void onCreate() {
		super.onCreate();
		// The list adapters show their row images with these default options.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.displayer(new SimpleBitmapDisplayer())
				.showImageOnLoading(R.drawable.adapter_img_default)
				.showImageForEmptyUri(R.drawable.adapter_img_default)
				.showImageOnFail(R.drawable.adapter_img_default)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		// Memory cache of 4 * 1024 * 1024 = 4,194,304 bytes and disk cache of 50 * 1024 * 1024 =
		// 52,428,800 bytes. The options built above apply to any displayImage call that passes no
		// options of its own.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.memoryCacheSize(4 * 1024 * 1024)
				.diskCacheSize(50 * 1024 * 1024)
				.defaultDisplayImageOptions(options)
				.build();
		// init must run before the first displayImage call. Application.onCreate runs before any
		// activity is created, so every screen finds the loader ready.
		ImageLoader.getInstance().init(config);
	}

	public SharedPreferences getSharedPreferences(Context context) {
		// MODE_PRIVATE limits the file to this app.
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public String getData(Context context, String key) {
		// A key that was never written returns "" instead of null, so callers cannot tell a
		// missing value from an empty one.
		return getSharedPreferences(context).getString(key, "");
	}

	public String getData(String key) {
		// Uses the application itself as the context.
		return getData(this, key);
	}

	public String getPhone() {
		// Returns the in-memory field, which stays null until assigned. It does not fall back to
		// the preferences file.
		return phone;
	}

	public String getName() {
		return name;
	}
}
