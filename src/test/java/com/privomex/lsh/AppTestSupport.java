package com.privomex.lsh;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.Robolectric;

import java.time.Duration;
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
		// The deadline is 20 s of wall-clock time, because background requests run on real
		// threads, not in looper time.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			// Runs main-thread work that finished requests have posted before the condition is
			// checked.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			// A short real sleep lets background threads post their results.
			Thread.sleep(20);
		}
	}

	/** A finger tap on the middle of a laid-out view, dispatched through its window as a touch reaches it. */
	public static void tap(View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		// The centre in window coordinates. For example, a 200x50 view at (0,100) is tapped at
		// (100,125).
		float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		View window = view.getRootView();
		// The touch is dispatched from the root view so parents handle it as on a device, not only
		// the view's own listener.
		window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		window.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
		// Lets work the click posts, including delays up to a second, run before the caller checks
		// results.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** Builds and shows the activity that the given one started last. */
	public static Activity startNext(Activity from) {
		// Takes the recorded intent off the queue, so a second call for the same start finds
		// nothing.
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			throw new AssertionError("no activity started by " + from.getClass().getSimpleName());
		}
		try {
			// The intent must name its component.
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}
}
