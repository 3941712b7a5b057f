/*
 * Walks the parts search opened from the main screen's action bar for one signed-in customer. It
 * covers empty and unknown part numbers, expanding and collapsing the part tree, ordering through
 * the dialog into the cart, and the store stock popup that places a call. Cart rows are read back
 * from the part_order table through StandInServer.
 */
package com.zalletix.em.ui.parts;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.privomex.lsh.AppTestSupport;
import com.privomex.lsh.R;
import com.privomex.lsh.appliction.LshApplication;
import com.zalletix.em.ReportsAndPartsSession;
import com.zalletix.em.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Job: parts search from the main screen, its tree, the order dialog into the cart, and the store stock. */
@RunWith(RobolectricTestRunner.class)
public class PartsSearchTest {

	@Test
	public void searchExpandOrderAndStoreStock() throws Exception {
		LshApplication app = ReportsAndPartsSession.signIn("13800000072");
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(main).clickMenuItem(R.id.action_search_parts);
		Activity search = AppTestSupport.startNext(main);
		final ListView tree = (ListView) search.findViewById(R.id.parts_table_listview);
		EditText partNo = (EditText) search.findViewById(R.id.parts_part_search_editer);

		search.findViewById(R.id.parts_search_btn).performClick();
		// An empty field shows its toast at once. An unknown part shows its toast after the reply
		// and leaves the tree without an adapter.
		assertEquals("请输入零件编码", ShadowToast.getTextOfLatestToast());
		partNo.setText("P9999");
		search.findViewById(R.id.parts_search_btn).performClick();
		AppTestSupport.waitFor(() -> "没有找到该零件".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(tree.getAdapter());

		partNo.setText("P1000");
		search.findViewById(R.id.parts_search_btn).performClick();
		AppTestSupport.waitFor(() -> tree.getAdapter() != null);
		// The tree shows the part, its price row and its two child parts. Tapping P1100 at
		// position 2 inserts its price and its children P1110 and P1120, and a second tap folds
		// them away.
		assertEquals("P1000|12800.00|P1100|P1200", rows(tree));
		tree.performItemClick(null, 2, 2);
		assertEquals("P1000|12800.00|P1100|3200.00|P1110|P1120|P1200", rows(tree));
		tree.performItemClick(null, 2, 2);
		assertEquals("P1000|12800.00|P1100|P1200", rows(tree));

		// P1000's price row: the order dialog, its stepper and its confirm.
		tree.performItemClick(null, 1, 1);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("P1000", text(dialog.findViewById(R.id.order_pano20)));
		TextView total = (TextView) dialog.findViewById(R.id.order_priceall);
		assertEquals("12800.0", text(total));
		ViewGroup row = (ViewGroup) dialog.findViewById(R.id.order_num);
		// The stepper is the last child of the quantity row, and its children 2 and 0 step the
		// quantity up and down. Two ups and one down take it from 1 to 2 and the total to 2 ×
		// 12800 = 25600.0.
		ViewGroup stepper = (ViewGroup) row.getChildAt(row.getChildCount() - 1);
		stepper.getChildAt(2).performClick();
		stepper.getChildAt(2).performClick();
		stepper.getChildAt(0).performClick();
		assertEquals("25600.0", text(total));
		int before = cart().size();
		// Tapped twice before the reply, the part is added once.
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
			dialog.findViewById(R.id.order_sub).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
			shadowOf(Looper.getMainLooper()).idle();
		}
		AppTestSupport.waitFor(() -> !dialog.isShowing());
		Thread.sleep(500);
		assertEquals(before + 1, cart().size());
		assertEquals("已加入购物车", ShadowToast.getTextOfLatestToast());
		// The new row stores the chosen count 2, the part's price, and the signed-in application's
		// name as the address.
		assertEquals("{pano20=P1000, sos1=100, cnt=2, price=12800.00, address=" + app.name + "}",
				cart().get(before).toString());

		// The stock value lists the service rep's stores; a store's phone places the call.
		tree.getAdapter().getView(1, null, tree).findViewById(R.id.parts_value2).performClick();
		AppTestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog stores = ShadowAlertDialog.getLatestAlertDialog();
		ListView storeList = (ListView) stores.findViewById(R.id.parts_alert_listview);
		assertEquals(2, storeList.getAdapter().getCount());
		View store = storeList.getAdapter().getView(1, null, storeList);
		assertEquals("ST02 2 0531-88880002", text(store.findViewById(R.id.item_loacation)) + " "
				+ text(store.findViewById(R.id.item_oyor)) + " " + text(store.findViewById(R.id.item_phone)));
		store.findViewById(R.id.item_phone).performClick();
		Intent call = shadowOf(search).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0531-88880002", call.getDataString());
	}

	/**
	 * Rows are ordered by orderid, so the row at the earlier size is the one just added.
	 */
	private static List<Map<String, Object>> cart() {
		return StandInServer.rows("service", "SELECT pano20, sos1, cnt, price, address FROM part_order"
				+ " WHERE custid='C7002' ORDER BY orderid");
	}

	/** Each row's part number, or its price for a price row. */
	private static String rows(ListView tree) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < tree.getAdapter().getCount(); i++) {
			View row = tree.getAdapter().getView(i, null, tree);
			TextView part = (TextView) row.findViewById(R.id.parts_tb_text);
			// A price row has no parts_tb_text view, so its parts_value1 text is used instead.
			sb.append(i == 0 ? "" : "|").append(text(part != null ? part : row.findViewById(R.id.parts_value1)));
		}
		return sb.toString();
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}
}
