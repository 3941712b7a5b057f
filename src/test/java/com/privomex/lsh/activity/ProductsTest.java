/*
 * Exercises the product list, opened from home grid item 1 or built directly, against the local
 * server. Tests switch categories, pull to reload through drag, and empty the categories on the
 * server for one reload, restoring them in finally. They also open a product detail, download its
 * PDF and step to its neighbours. Rows are read through shown, which RecruitTest also uses.
 */
package com.privomex.lsh.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.privomex.lsh.AppTestSupport;
import com.privomex.lsh.R;
import com.privomex.lsh.model.list;
import com.privomex.lsh.view.TagViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 5: products from the home grid, and the product detail with its PDF download. */
@RunWith(RobolectricTestRunner.class)
public class ProductsTest {

	/** The texts that a list's rows show in the view with the given id (header rows left out). */
	static List<String> shown(ListView list, int textId) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			TextView text = (TextView) list.getAdapter().getView(i, null, list).findViewById(textId);
			// Rows without that view, such as headers, are skipped, so the result can be shorter
			// than the adapter count.
			if (text != null) {
				texts.add(text.getText().toString());
			}
		}
		return texts;
	}

	/**
	 * Sends down, two moves and up at x 50 over 150 ms, all with the same down time. For example,
	 * drag(pull, 10, 400) passes through y 10, 205 and 400, a downward pull on the list.
	 */
	private static void drag(View view, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, (fromY + toY) / 2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 50, toY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 50, toY, 0));
	}

	@Test
	public void homeGridOpensProductsWhoseCategoriesSwapAndReloadAndARowOpensItsDetail() throws Exception {
		AppTestSupport.startServer();
		Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// Grid item 1 opens the first child of group 1, so the test waits for that group's
		// children and not only for the groups.
		AppTestSupport.waitFor(() -> BaseActivity.categorylist.size() > 1 && !BaseActivity.categorylist.get(1).getChildlist().isEmpty());
		GridView grid = (GridView) home.findViewById(R.id.gridview);
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		// startNext builds the activity that home's next started intent names.
		Activity products = AppTestSupport.startNext(home);
		assertTrue(products instanceof ProductListActivity);
		ListView categories = (ListView) products.findViewById(R.id.listview1);
		PullToRefreshListView pull = (PullToRefreshListView) products.findViewById(R.id.listview);
		final ListView rows = pull.getRefreshableView();
		// More than one row is needed because position 0 is a header; clicking position 2 later
		// sends list index 1.
		AppTestSupport.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 1);
		assertEquals(Arrays.asList("Wheel Loaders", "Excavators", "Forklifts", "Road Rollers"), shown(categories, R.id.item_name));
		List<String> loaders = Arrays.asList("LG936L Wheel Loader", "LG956L Wheel Loader", "LG968 Wheel Loader");
		assertEquals(loaders, shown(rows, R.id.tv_title));

		// The assert right after the click has no wait, so switching category must refill the rows
		// at once from data already loaded.
		categories.performItemClick(categories.getChildAt(1), 1, 0);
		assertEquals(Arrays.asList("LG6150E Excavator", "LG6225E Excavator"), shown(rows, R.id.tv_title));

		// Pulling down reloads menu 11, which shows the first category again.
		drag(pull, 10, 400);
		AppTestSupport.waitFor(() -> shown(rows, R.id.tv_title).equals(loaders));

		// Position 2 minus the header is index 1. The intent carries that index and all three
		// loaders.
		rows.performItemClick(null, 2, 2);
		Intent detail = shadowOf(products).getNextStartedActivity();
		assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(1, detail.getIntExtra("position", -1));
		List<list> sent = (List<list>) detail.getSerializableExtra("list");
		assertEquals("LG956L Wheel Loader", sent.get(1).getTittle());
		assertEquals(3, sent.size());
	}

	@Test
	public void aReloadThatFindsNoCategoriesEmptiesBothLists() throws Exception {
		AppTestSupport.startServer();
		Activity products = Robolectric.buildActivity(ProductListActivity.class).setup().get();
		ListView categories = (ListView) products.findViewById(R.id.listview1);
		PullToRefreshListView pull = (PullToRefreshListView) products.findViewById(R.id.listview);
		final ListView rows = pull.getRefreshableView();
		// Also waits for the menu load, so the reload below starts only after startup loading has
		// finished.
		AppTestSupport.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 1
				&& !BaseActivity.categorylist.get(1).getChildlist().isEmpty());
		// The service's product categories (menu 11) are moved away for the reload, then back.
		String move = "SELECT COUNT(*) AS n FROM FINAL TABLE (UPDATE category SET menuid=? WHERE menuid=?)";
		StandInServer.rows("service", move, "-11", "11");
		try {
			drag(pull, 10, 400);
			// Both lists must empty: the category list and the product rows.
			AppTestSupport.waitFor(() -> categories.getAdapter().getCount() == 0 && shown(rows, R.id.tv_title).isEmpty());
		} finally {
			StandInServer.rows("service", move, "11", "-11");
		}
	}

	@Test
	public void detailShowsTheProductStepsThroughTheListAndDownloadsItsPdf() throws Exception {
		AppTestSupport.startServer();
		Activity products = Robolectric.buildActivity(ProductListActivity.class).setup().get();
		final ListView rows = ((PullToRefreshListView) products.findViewById(R.id.listview)).getRefreshableView();
		AppTestSupport.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 1);
		rows.performItemClick(null, 2, 2);
		Activity detail = AppTestSupport.startNext(products);
		assertEquals("LG956L Wheel Loader", ((TextView) detail.findViewById(R.id.title)).getText().toString());
		// The description reaches the web view through loadDataWithBaseURL.
		assertTrue(shadowOf((WebView) detail.findViewById(R.id.detail_content)).getLastLoadDataWithBaseURL().data
				.contains("Rated load 5 t, bucket 3 m3."));
		ViewPager carousel = (ViewPager) ((TagViewPager) detail.findViewById(R.id.showview)).getChildAt(0);
		assertEquals(2, carousel.getAdapter().getCount());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.before).getVisibility());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.next).getVisibility());

		// The download: a toast on start, the file, a toast and the notification that opens it.
		File dir = new File("/sdcard/Download");
		// Records what existed before, so cleanup deletes only the directories this test created.
		boolean hadSdcard = dir.getParentFile().exists(), hadDir = dir.exists();
		// The file list taken before the download shows that the PDF is a new file.
		List<String> before = hadDir ? Arrays.asList(dir.list()) : new ArrayList<String>();
		detail.findViewById(R.id.download).performClick();
		NotificationManager nm = (NotificationManager) detail.getSystemService(Context.NOTIFICATION_SERVICE);
		// The finished download posts notification 2, and its content intent opens the PDF.
		AppTestSupport.waitFor(() -> shadowOf(nm).getNotification(2) != null);
		Intent open = shadowOf(shadowOf(nm).getNotification(2).contentIntent).getSavedIntent();
		File pdf = new File(open.getData().getPath());
		try {
			assertEquals("application/pdf", open.getType());
			assertTrue(!before.contains(pdf.getName()) && pdf.getParentFile().equals(dir));
			// The saved file must be exactly as long as the file the server sends.
			assertEquals(new File("stubs/server/files/LG956L.pdf").length(), pdf.length());
			// showedToast looks at every toast so far, while the latest must be the completion
			// toast.
			assertTrue(ShadowToast.showedToast(detail.getString(R.string.ksxz)));
			assertEquals(detail.getString(R.string.xzwc), ShadowToast.getTextOfLatestToast());
		} finally {
			pdf.delete();
			if (!hadDir) {
				dir.delete();
			}
			if (!hadSdcard) {
				dir.getParentFile().delete();
			}
		}

		// Previous and next open the neighbours; each end hides its button, and no PDF, no download.
		detail.findViewById(R.id.next).performClick();
		// Next leads to the last of the three products, where both next and download are hidden.
		Activity last = AppTestSupport.startNext(detail);
		assertEquals("LG968 Wheel Loader", ((TextView) last.findViewById(R.id.title)).getText().toString());
		assertEquals(View.GONE, last.findViewById(R.id.next).getVisibility());
		assertEquals(View.GONE, last.findViewById(R.id.download).getVisibility());
		last.findViewById(R.id.before).performClick();
		Activity middle = AppTestSupport.startNext(last);
		middle.findViewById(R.id.before).performClick();
		// Two steps back from the last product reach the first, which hides previous.
		Activity first = AppTestSupport.startNext(middle);
		assertEquals("LG936L Wheel Loader", ((TextView) first.findViewById(R.id.title)).getText().toString());
		assertEquals(View.GONE, first.findViewById(R.id.before).getVisibility());
	}
}
