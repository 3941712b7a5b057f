package com.privomex.lsh.imageload;

import android.os.Handler;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Loads a pager image through the shared Universal Image Loader, posting the result with the
 * given handler.
 */
public class Imageloader_homePager {

	public static void displayImage(String url, ImageView imageView, Handler handler, ImageLoadingListener listener) {
		// These options replace the application defaults rather than merging with them. No
		// placeholder and no RGB_565 setting apply here.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.handler(handler)
				.build();
		// The handler passed in decides the thread on which the display step and the listener
		// callbacks run.
		ImageLoader.getInstance().displayImage(url, imageView, options, listener);
	}
}
