package com.privomex.lsh;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privomex.lsh.activity.LoadActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (not part of the test run): launches the app as a phone would, against the server
 * stand-in. Run it with `mvn -B -q test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		AppTestSupport.startServer();
		Activity screen = Robolectric.buildActivity(LoadActivity.class).setup().get();
		// Gives the splash time to start its next screen, which is delayed on runs after the
		// first; without this, startNext finds no intent and throws.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		screen = AppTestSupport.startNext(screen);
		// The guide pager exists only when the guide was started, so this branch runs on a first
		// launch.
		if (screen.findViewById(R.id.guide_pager) != null) {
			ViewPager pager = (ViewPager) screen.findViewById(R.id.guide_pager);
			// Pages to the last guide page, as a user swiping through would, before pressing
			// start.
			pager.setCurrentItem(pager.getAdapter().getCount() - 1);
			screen.findViewById(R.id.guide_start).performClick();
			screen = AppTestSupport.startNext(screen);
		}
		final View home = screen.getWindow().getDecorView();
		// Lets the home screen's startup work run before its texts are read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		System.out.println("Screen: " + screen.getClass().getSimpleName());
		printTexts(home);
		// Measured and laid out explicitly at the bitmap's size, so the draw fills exactly the
		// 480x800 image.
		home.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		home.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		home.draw(new Canvas(bitmap));
		File png = new File("target/home.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + png.getAbsolutePath());
	}

	/**
	 * Walks the view tree depth first; a view that is not VISIBLE is skipped with all its
	 * children, and buttons print too because they are TextViews.
	 */
	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
