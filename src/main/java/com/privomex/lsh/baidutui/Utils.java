/*
 * Reads one value from the application's manifest meta-data by key.
 */
package com.privomex.lsh.baidutui;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;

public class Utils {

	/** The application meta-data value for the key, or null if it is absent. */
	public static String getMetaValue(Context context, String metaKey) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			// Both the meta-data bundle and the key's entry may be absent. Either case falls
			// through to return null.
			if (ai.metaData != null && ai.metaData.get(metaKey) != null) {
				// toString also handles meta-data values that the manifest stores as numbers or
				// booleans.
				return ai.metaData.get(metaKey).toString();
			}
		} catch (NameNotFoundException e) {
			// The lookup is for this app's own package name, so it is expected to succeed. A
			// failure is only logged, and null is returned.
			e.printStackTrace();
		}
		return null;
	}
}
