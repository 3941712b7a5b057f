/*
 * Checks the launch flow twice in one test, so the first run's saved state carries into the
 * second. On a first run the splash starts the guide at once, and its start button opens home with
 * an 8-cell grid. A later launch starts nothing immediately, then opens home after a delay and
 * finishes itself.
 */
package com.privomex.lsh;

import android.app.Activity;
import android.os.Looper;
import android.widget.GridView;

import com.privomex.lsh.activity.GuideActivity;
import com.privomex.lsh.activity.HomeActivity;
import com.privomex.lsh.activity.LoadActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1, the start: splash, the guide on the first run only, then the home grid. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void firstRunShowsTheGuideThenHomeAndLaterRunsGoStraightHome() {
		AppTestSupport.startServer();
		Activity load = Robolectric.buildActivity(LoadActivity.class).setup().get();
		Activity guide = AppTestSupport.startNext(load);
		assertTrue(guide instanceof GuideActivity);
		guide.findViewById(R.id.guide_start).performClick();
		Activity home = AppTestSupport.startNext(guide);
		assertTrue(home instanceof HomeActivity);
		assertEquals(8, ((GridView) home.findViewById(R.id.gridview)).getAdapter().getCount());

		Activity again = Robolectric.buildActivity(LoadActivity.class).setup().get();
		// Nothing is started yet, which shows the later-run launch is delayed and skips the guide.
		assertNull(shadowOf(again).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(AppTestSupport.startNext(again) instanceof HomeActivity);
		// The splash finishes itself, so back does not return to it.
		assertTrue(again.isFinishing());
	}
}
