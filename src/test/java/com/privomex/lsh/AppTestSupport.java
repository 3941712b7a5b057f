package com.privomex.lsh;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/** Shared by the tests and the start: the server stand-in, the server setting, and waiting. */
public final class AppTestSupport {

	private AppTestSupport() {
	}

	/** Starts the server stand-in once and points the app's HTTP traffic at it. */
	public static void startServer() {
		int port = StandInServer.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	/** Runs the main looper until the condition holds, while background requests finish. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(20);
		}
	}

	/** Builds and shows the activity that the given one started last. */
	public static Activity startNext(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			throw new AssertionError("no activity started by " + from.getClass().getSimpleName());
		}
		try {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}
}
