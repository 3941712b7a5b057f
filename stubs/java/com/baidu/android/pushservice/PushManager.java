/*
 * Stand-in for the Baidu push SDK's PushManager: no push service is reached. It records the
 * registration (context, login type, api key) and the notification builders by id in static
 * fields, so a test can read them.
 */
package com.baidu.android.pushservice;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class PushManager {

	private static Context sContext;
	private static int sLoginType;
	private static String sApiKey;
	private static final Map<Integer, CustomPushNotificationBuilder> sBuilders = new HashMap<Integer, CustomPushNotificationBuilder>();

	public static void startWork(Context context, int loginType, String apiKey) {
		sContext = context;
		sLoginType = loginType;
		sApiKey = apiKey;
	}

	public static void setNotificationBuilder(Context context, int id, CustomPushNotificationBuilder builder) {
		sBuilders.put(id, builder);
	}

	public static Context getRegisteredContext() {
		return sContext;
	}

	public static int getRegisteredLoginType() {
		return sLoginType;
	}

	public static String getRegisteredApiKey() {
		return sApiKey;
	}

	public static CustomPushNotificationBuilder getNotificationBuilder(int id) {
		return sBuilders.get(id);
	}
}
