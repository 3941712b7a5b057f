/*
 * Scales a text size to the current screen width against a 1280-pixel reference, so 90 at width
 * 1080 gives 75. The static fields only keep the last computed values.
 */
package com.zalletix.em.common;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

public class PhoneInfo {
	private static DisplayMetrics dm;
	private static int screenWidth = 0;
	private static int screenHeight = 0;
	private static int ret = 0;
	public static int getFontSize(Context context,int flag,int textSize){
		dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		Log.i("screenWidth", screenWidth+"");
		
		ret = (int)((float)textSize*screenWidth/1280f);
		return ret;
	}
}
