/*
 * Checks that the main screen's cart reloads when the screen comes back from the parts search, for
 * one signed-in customer. orderFromSearch takes the main activity through pause and stop, orders a
 * part in the search screen, then restarts and resumes the activity, which is when the cart must
 * refresh. The second test leaves while the reload of an empty cart is still pending and passes if
 * nothing throws.
 */
package com.zalletix.em.ui.parts;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.privomex.lsh.AppTestSupport;
import com.privomex.lsh.R;
import com.zalletix.em.ReportsAndPartsSession;
import com.zalletix.em.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job: a part ordered in the parts search shows in the cart on coming back, and an emptied cart totals 0. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class CartReloadTest {

	@Test
	public void orderedPartsShowOnComingBackAndAnEmptiedCartTotalsZero() throws Exception {
		ReportsAndPartsSession.signIn("13800000073");
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		ViewPager pager = (ViewPager) main.findViewById(R.id.em_main_pager);
		final ListView cart = (ListView) main.findViewById(R.id.partorder_listview);
		final TextView total = (TextView) main.findViewById(R.id.price_all);

		// Opened from the first page, then the cart page is swiped to.
		orderFromSearch(controller, "P1000");
		// The first order was placed while page 0 showed; swiping to the cart page must still show
		// it.
		pager.setCurrentItem(1);
		AppTestSupport.waitFor(() -> cart.getChildCount() == 1);
		assertEquals("P1000 1 12800.00", CartAndOrdersTest.lines(cart));

		// Opened while the cart page shows.
		orderFromSearch(controller, "P1100");
		AppTestSupport.waitFor(() -> cart.getChildCount() == 2);
		assertEquals("P1000 1 12800.00|P1100 1 3200.00", CartAndOrdersTest.lines(cart));

		main.findViewById(R.id.partorder_allcheck).performClick();
		// Both lines ticked: 12800 + 3200 = 16000.0.
		AppTestSupport.waitFor(() -> "16000.0".equals(total.getText().toString()));
		main.findViewById(R.id.partorder_sub).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppTestSupport.waitFor(() -> cart.getChildCount() == 0);
		// Submitting every line empties the cart both on screen and in part_order. The total must
		// then read 0.0 rather than keep the old sum.
		assertEquals(0, StandInServer.rows("service", "SELECT orderid FROM part_order WHERE custid='C7003' AND oid=0").size());
		assertEquals("0.0", total.getText().toString());
	}

	@Test
	public void leavingBeforeTheEmptyCartLoadsKeepsTheAppRunning() throws Exception {
		ReportsAndPartsSession.signIn("13800000073");
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		// The first load finds the cart empty and shows this toast, which marks its reply as
		// handled before the lifecycle runs.
		AppTestSupport.waitFor(() -> "没有数据".equals(ShadowToast.getTextOfLatestToast()));
		// Back on the main screen, which reloads the empty cart, the user leaves before the reply (a toast) comes.
		controller.pause().stop().restart().resume().pause().stop().destroy();
		// The sleep lets the late reply arrive and the idle runs it after destroy. The test has no
		// assertion and fails only on an exception.
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the parts search from the action bar, orders the part through its dialog, and comes back. */
	private static void orderFromSearch(ActivityController<MainActivity> controller, String part) throws Exception {
		shadowOf(controller.get()).clickMenuItem(R.id.action_search_parts);
		// Pause and stop match the main screen being covered by the search, so the restart and
		// resume at the end take the same path as a real return.
		controller.pause().stop();
		Activity search = AppTestSupport.startNext(controller.get());
		final ListView tree = (ListView) search.findViewById(R.id.parts_table_listview);
		((EditText) search.findViewById(R.id.parts_part_search_editer)).setText(part);
		search.findViewById(R.id.parts_search_btn).performClick();
		AppTestSupport.waitFor(() -> tree.getAdapter() != null);
		// Position 1 is the searched part's price row, whose tap opens the order dialog. The
		// dialog closing marks the order as done.
		tree.performItemClick(null, 1, 1);
		final Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.order_sub).performClick();
		AppTestSupport.waitFor(() -> !dialog.isShowing());
		search.finish();
		controller.restart().resume();
	}
}
