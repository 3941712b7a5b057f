/*
 * Exercises the cart and orders pages of the main screen's pager for one signed-in customer,
 * reading the stored cart and orders back from StandInServer. The first test ticks cart lines and
 * checks the running total. It then submits two lines as an order and checks that order, its lines
 * and the mail it triggers. Finally it deletes the last line and finds the new order at the top of
 * the orders page. The second test lists the orders, opens an order's lines in a popup window, and
 * checks that an order with no lines shows none of another order's. lines is shared with
 * CartReloadTest.
 */
package com.zalletix.em.ui.parts;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.privomex.lsh.AppTestSupport;
import com.privomex.lsh.R;
import com.zalletix.em.ReportsAndPartsSession;
import com.zalletix.em.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs: the cart page (ticking, total, submit, delete) and the orders page with an order's lines. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class CartAndOrdersTest {

	@Test
	public void cartTotalsSubmitsAndDeletesTickedLines() throws Exception {
		ReportsAndPartsSession.signIn("13800000071");
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((ViewPager) main.findViewById(R.id.em_main_pager)).setCurrentItem(1);
		final ListView cart = (ListView) main.findViewById(R.id.partorder_listview);
		// The tall h1200dp screen set on the class lets every cart and order row be laid out, so
		// getChildCount and getChildAt see all of them.
		AppTestSupport.waitFor(() -> cart.getChildCount() == 3);
		// Each line reads as part, count and unit price. With all ticked the total is 4 × 2.50 + 1
		// × 18.00 + 2 × 85.00 = 10 + 18 + 170 = 198.
		assertEquals("P1110 4 2.50|P1120 1 18.00|P2000 2 85.00", lines(cart));
		TextView total = (TextView) main.findViewById(R.id.price_all);

		// With nothing ticked, submit and delete each show a toast and change nothing.
		main.findViewById(R.id.partorder_sub).performClick();
		assertEquals("请选择购物车中的商品!", ShadowToast.getTextOfLatestToast());
		main.findViewById(R.id.partorder_del).performClick();
		assertEquals("请选择要删除的购物车商品!", ShadowToast.getTextOfLatestToast());

		CheckBox all = (CheckBox) main.findViewById(R.id.partorder_allcheck);
		// The all box ticks every row, and a second click unticks them and brings the total back
		// to 0.0. Both changes are awaited.
		all.performClick();
		AppTestSupport.waitFor(() -> "198.0".equals(total.getText().toString()));
		for (int i = 0; i < 3; i++) {
			assertTrue(tick(cart, i).isChecked());
		}
		all.performClick();
		AppTestSupport.waitFor(() -> "0.0".equals(total.getText().toString()));

		// Ticking the first two rows gives 10 + 18 = 28.0, which is checked without waiting.
		tick(cart, 0).performClick();
		tick(cart, 1).performClick();
		assertEquals("28.0", total.getText().toString());
		main.findViewById(R.id.partorder_sub).performClick();
		// Confirming the dialog submits the ticked lines. Only P2000 stays in the cart, and the
		// newest order totals 28.0 and holds the two submitted parts in order.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppTestSupport.waitFor(() -> cart.getChildCount() == 1);
		assertEquals("P2000 2 85.00", lines(cart));
		Map<String, Object> order = StandInServer.rows("service", "SELECT id, cnt FROM orders WHERE csrid='C7001' ORDER BY id DESC").get(0);
		assertEquals("28.0", order.get("cnt"));
		assertEquals("[{pano20=P1110}, {pano20=P1120}]", StandInServer.rows("service",
				"SELECT pano20 FROM part_order WHERE oid=? ORDER BY orderid", order.get("id")).toString());
		// The mail row is polled for because it shows up in the workflow database some time after
		// the order.
		AppTestSupport.waitFor(() -> !mail(order).isEmpty());
		assertEquals("csr.li@mail.example", mail(order).get(0).get("receiver"));

		tick(cart, 0).performClick();
		main.findViewById(R.id.partorder_del).performClick();
		AppTestSupport.waitFor(() -> cart.getChildCount() == 0);
		// Once the last cart line is deleted, none of this customer's part_order rows is left at
		// oid 0. Submitted lines carry their order's id instead.
		assertEquals(0, StandInServer.rows("service", "SELECT orderid FROM part_order WHERE custid='C7001' AND oid=0").size());

		// The orders page lists the order just submitted first.
		((ViewPager) main.findViewById(R.id.em_main_pager)).setCurrentItem(2);
		ListView orders = (ListView) main.findViewById(R.id.orderlist);
		AppTestSupport.waitFor(() -> orders.getChildCount() > 0
				&& text(orders.getChildAt(0), R.id.order_id).equals(order.get("id").toString()));
		assertEquals("28.0", text(orders.getChildAt(0), R.id.order_cnt));
	}

	@Test
	public void ordersListTheCustomersOrdersAndAnOrdersLines() throws Exception {
		ReportsAndPartsSession.signIn("13800000071");
		// Opened on the orders page: the pager shows it before its fragment is attached.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
		((ViewPager) controller.get().findViewById(R.id.em_main_pager)).setCurrentItem(2);
		Activity main = controller.start().postCreate(null).resume().visible().get();
		final ListView orders = (ListView) main.findViewById(R.id.orderlist);
		final List<Map<String, Object>> stored = StandInServer.rows("service",
				"SELECT id, csrname, cnt FROM orders WHERE csrid='C7001' ORDER BY id DESC");
		// Rows come newest first, so the last row is the seeded order. Its id, customer name,
		// total and time are checked joined by spaces.
		AppTestSupport.waitFor(() -> orders.getChildCount() == stored.size());
		Map<String, Object> seeded = stored.get(stored.size() - 1);
		View row = orders.getChildAt(stored.size() - 1);
		assertEquals(seeded.get("id") + " " + seeded.get("csrname") + " 3218.0 2024-04-02 09:00:00", text(row, R.id.order_id)
				+ " " + text(row, R.id.order_csrname) + " " + text(row, R.id.order_cnt) + " " + text(row, R.id.order_date));

		row.findViewById(R.id.order_detail).performClick();
		// The detail button opens a PopupWindow, which is found through the application shadow.
		// Its list fills with the order's two lines once the reply arrives.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		final ListView lines = (ListView) popup.getContentView().findViewById(R.id.order_popu_list);
		AppTestSupport.waitFor(() -> lines.getAdapter().getCount() == 2);
		View line = lines.getAdapter().getView(0, null, lines);
		assertEquals("P1100 1 3200.0", text(line, R.id.order_popu_pano20) + " " + text(line, R.id.order_popu_cnt)
				+ " " + text(line, R.id.order_popu_priceall));
		assertEquals("P1120", text(lines.getAdapter().getView(1, null, lines), R.id.order_popu_pano20));

		// The later order, whose lines come back empty, shows none of the seeded order's.
		popup.dismiss();
		orders.getChildAt(stored.size() - 2).findViewById(R.id.order_detail).performClick();
		ListView none = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.order_popu_list);
		// An empty reply gives nothing to wait for, so a fixed half second and a looper drain give
		// it time to land before the count is read.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, none.getAdapter().getCount());
	}

	private static List<Map<String, Object>> mail(Map<String, Object> order) {
		// The spaces around the id in the LIKE pattern keep order 12 from matching a subject about
		// order 123.
		return StandInServer.rows("workflow", "SELECT receiver FROM mail WHERE subject LIKE ?", "%订单 " + order.get("id") + " %");
	}

	private static CheckBox tick(ListView cart, int row) {
		return (CheckBox) cart.getChildAt(row).findViewById(R.id.partorder_id);
	}

	/**
	 * Joins each laid-out row as part, count and price, with rows separated by |. Only rows that
	 * have child views are included.
	 */
	static String lines(ListView cart) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < cart.getChildCount(); i++) {
			View row = cart.getChildAt(i);
			sb.append(i == 0 ? "" : "|").append(text(row, R.id.partorder_pano20)).append(' ')
					.append(text(row, R.id.partorder_cnt)).append(' ').append(text(row, R.id.partorder_price));
		}
		return sb.toString();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
