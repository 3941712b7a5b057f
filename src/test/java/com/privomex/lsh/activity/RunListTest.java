/*
 * Drives the job 7 run list and its detail screen under Robolectric. runList sets the language and
 * builds RunListActivity with the extras a menu child passes. Each test then polls until the list
 * has loaded before it checks rows, taps and screens. A tapped row yields an Intent caught through
 * the activity's shadow, and that Intent is fed into RunDetailActivity, so the list and the detail
 * are checked along one path. The phone test works on the popup the phone tab opens and on the
 * call intents its two buttons start.
 */
package com.privomex.lsh.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.privomex.lsh.AppTestSupport;
import com.privomex.lsh.R;
import com.privomex.lsh.model.Model;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static com.privomex.lsh.activity.CompanyScreensSupport.assertOpens;
import static com.privomex.lsh.activity.CompanyScreensSupport.language;
import static com.privomex.lsh.activity.CompanyScreensSupport.latestPopup;
import static com.privomex.lsh.activity.CompanyScreensSupport.shownFromServer;
import static com.privomex.lsh.activity.CompanyScreensSupport.tap;
import static com.privomex.lsh.activity.CompanyScreensSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 7, the run list and its detail. */
@RunWith(RobolectricTestRunner.class)
public class RunListTest {

	/**
	 * Setup shared by every test here. language("1") runs before buildActivity, so the screen is
	 * created with that language already stored. The title extra is the text later asserted both
	 * on the list's title and on the detail's back button.
	 */
	private static Activity runList(String id) {
		AppTestSupport.startServer();
		language("1");
		// As the menu's group 3 opens its first child (701).
		Intent start = new Intent().putExtra("id", id).putExtra("memuid", 7).putExtra("title", "工程案例");
		return Robolectric.buildActivity(RunListActivity.class, start).setup().get();
	}

	@Test
	public void runListShowsTheItemsOfItsMenuChildAndOpensTheirDetail() throws Exception {
		final Activity run = runList("701");
		final ListView list = (ListView) run.findViewById(R.id.listview);
		// The rows arrive from a request, so the count is polled rather than read at once. A count
		// above one means at least one data row is in besides the footer.
		AppTestSupport.waitFor(() -> list.getAdapter().getCount() > 1);
		// Running the main looper one more second lets queued list work finish, so getChildAt
		// returns real row views.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("工程案例", text(run, R.id.title));
		// Three adapter items: the two rows named next, plus the footer at position 2.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("港口装卸项目", text(list.getChildAt(0), R.id.tv_title));
		assertEquals("高速公路建设项目", text(list.getChildAt(1), R.id.tv_title));
		final ImageView icon = (ImageView) list.getChildAt(0).findViewById(R.id.iv_img);
		// The icon is fetched after the row is shown, so the test waits until it comes from the
		// server.
		AppTestSupport.waitFor(() -> shownFromServer(icon));

		// The footer is not a row: tapping it opens nothing.
		AppTestSupport.tap(list.getChildAt(2 - list.getFirstVisiblePosition()));
		// getNextStartedActivity gives null when nothing was started since the last call, which
		// shows the footer tap opened nothing.
		assertNull(shadowOf(run).getNextStartedActivity());

		// Subtracting getFirstVisiblePosition maps adapter position 0 to its child view. With no
		// scrolling the offset is 0.
		AppTestSupport.tap(list.getChildAt(0 - list.getFirstVisiblePosition()));
		Intent open = shadowOf(run).getNextStartedActivity();
		assertOpens(RunDetailActivity.class, open, "title", "工程案例");
		// The tapped Model travels as a Serializable extra, so the detail receives the item itself
		// rather than an id.
		assertEquals("港口装卸项目", ((Model) open.getSerializableExtra("model")).getTitle());
		Activity detail = Robolectric.buildActivity(RunDetailActivity.class, open).setup().get();
		assertEquals("工程案例", text(detail, R.id.back));
		// The detail renders its content through loadDataWithBaseURL, and the shadow keeps the
		// data of the last call for the text check.
		String html = shadowOf((WebView) detail.findViewById(R.id.detail_content)).getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.contains("20台装载机服务于港口散货装卸。"));
		final ImageView img = (ImageView) detail.findViewById(R.id.img);
		AppTestSupport.waitFor(() -> shownFromServer(img));
	}

	@Test
	public void detailKeepsTheTextBetweenTwoPictures() throws Exception {
		// Item 109 has text placed between two pictures. tap(list, 0) returns the started Intent,
		// and the content of its model must still hold that text.
		final ListView list = (ListView) runList("109").findViewById(R.id.listview);
		AppTestSupport.waitFor(() -> list.getAdapter().getCount() > 1);
		String html = ((Model) tap(list, 0).getSerializableExtra("model")).getContent();
		assertTrue(html, html.contains("两图之间的文字"));
	}

	@Test
	public void phoneTabDialsTheNumberTapped() {
		Activity run = runList("701");
		run.findViewById(R.id.tab_phone).performClick();
		PopupWindow phones = latestPopup();
		// phone_z and phone_d each start ACTION_CALL with their own tel: number. The second button
		// is clicked on the same popup content after the first call was already started.
		phones.getContentView().findViewById(R.id.phone_z).performClick();
		Intent call = shadowOf(run).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:020-00000000", call.getDataString());
		phones.getContentView().findViewById(R.id.phone_d).performClick();
		assertEquals("tel:400-000-0000", shadowOf(run).getNextStartedActivity().getDataString());
	}
}
