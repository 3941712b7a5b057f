/*
 * Drives the em main screen under Robolectric after a sign-in. It checks the pager and the machine
 * list, opens each row menu item and toolbar item and reads the intents they start, confirms the
 * exit dialog, and opens both mall links. The static pick helper is shared with RepairRequestTest,
 * which builds its repair form from the intent pick returns. The second test checks that a
 * machine-list refresh whose reply comes back after the activity is destroyed shows no toast.
 */
package com.zalletix.em.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.privomex.lsh.AppTestSupport;
import com.privomex.lsh.R;
import com.zalletix.em.ReportsAndPartsSession;
import com.zalletix.em.bean.Machine;
import com.zalletix.em.chart.IchartReportActivity;
import com.zalletix.em.ui.parts.SearchPartsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import static com.zalletix.em.ui.EmTestSupport.menu;
import static com.zalletix.em.ui.EmTestSupport.started;
import static com.zalletix.em.ui.EmTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job: the em main screen, its machine list and menus, and the mall links. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	/** Taps a machine row and picks an item of the popup menu it opens. */
	static Intent pick(Activity main, int row, int item, Class<?> type) throws Exception {
		ListView list = (ListView) main.findViewById(R.id.em_machine_listview);
		// The row view comes from the adapter and is handed to performItemClick, so the click
		// listener gets a real row even before the list lays out children. The latest popup must
		// be showing before a menu item is fired, and started checks and returns the intent for
		// the given activity class.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, 0);
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		assertTrue(shadowOf(popup).isShowing());
		popup.getMenu().performIdentifierAction(item, 0);
		return started(main, type);
	}

	@Test
	public void machineListMenusToolbarAndExit() throws Exception {
		final Activity main = EmTestSupport.signIn("13800000001");
		ViewPager pager = (ViewPager) main.findViewById(R.id.em_main_pager);
		// The pager has five pages. The list must hold exactly this customer's two machines, in
		// order, each shown as its number with its type in brackets.
		assertEquals(5, pager.getAdapter().getCount());
		assertEquals("尊敬的 济南宏达工程有限公司, 您的机器列表", text(main, R.id.em_machine_list_title));
		ListView list = (ListView) main.findViewById(R.id.em_machine_listview);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("M1001(装载机)", ((TextView) list.getAdapter().getView(0, null, list)
				.findViewById(R.id.machine_listitem_machineNO)).getText().toString());
		assertEquals("M1002(挖掘机)", ((TextView) list.getAdapter().getView(1, null, list)
				.findViewById(R.id.machine_listitem_machineNO)).getText().toString());

		// Row 1 is the second machine, so the repair intent must carry M1002 together with the
		// customer id, phone and name extras.
		Intent repair = pick(main, 1, R.id.menu_repair, DispatchActivity.class);
		assertEquals("M1002", ((Machine) repair.getSerializableExtra("machine")).getMachineNO());
		assertEquals("C1001", repair.getStringExtra("custID"));
		assertEquals("13800000001", repair.getStringExtra("custPhone"));
		assertEquals("济南宏达工程有限公司", repair.getStringExtra("custom"));
		Intent daily = pick(main, 0, R.id.menu_daily, ReportDailyActivity.class);
		assertEquals("M1001", ((Machine) daily.getSerializableExtra("machine")).getMachineNO());
		Intent chart = pick(main, 1, R.id.menu_month, IchartReportActivity.class);
		assertEquals("M1002", ((Machine) chart.getSerializableExtra("machine")).getMachineNO());

		// The reply arrives even when a garbage collection runs while it waits for the main thread.
		assertEquals("加载完成", EmTestSupport.toast(() -> {
			menu(main, R.id.menu_refresh);
			EmTestSupport.collectWhileTheReplyWaits();
		}));
		// The same repair item fired from the toolbar, with no row tapped, carries no machine but
		// still carries the customer id. The form is built from this intent so the exit below can
		// be seen to finish it too.
		menu(main, R.id.menu_repair);
		repair = started(main, DispatchActivity.class);
		assertNull(repair.getSerializableExtra("machine"));
		assertEquals("C1001", repair.getStringExtra("custID"));
		Activity dispatch = Robolectric.buildActivity(DispatchActivity.class, repair).setup().get();
		menu(main, R.id.menu_change_pwd);
		started(main, ChangePWDActivity.class);
		menu(main, R.id.action_search_parts);
		started(main, SearchPartsActivity.class);

		menu(main, R.id.menu_exit);
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定退出程序吗？", shadowOf(exit).getMessage().toString());
		// The main looper is drained after the exit is confirmed, because both activities are
		// checked for finishing only once the queued work has run.
		exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());
		assertTrue(dispatch.isFinishing());
	}

	@Test
	public void machineListReplyAfterLeavingTheScreenIsDropped() throws Exception {
		// Signs in through the session directly and keeps the controller, so the activity can be
		// taken through pause, stop and destroy below.
		ReportsAndPartsSession.signIn("13800000001");
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		final ListView list = (ListView) main.get().findViewById(R.id.em_machine_listview);
		AppTestSupport.waitFor(() -> list.getAdapter().getCount() > 0);
		// Waiting for the list, forcing a collection and idling clear out the first load's reply.
		// The toast count read next then holds only what came before the refresh.
		EmTestSupport.collectWhileTheReplyWaits();
		shadowOf(Looper.getMainLooper()).idle();
		int toasts = ShadowToast.shownToastCount();
		menu(main.get(), R.id.menu_refresh);
		main.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idle();
		// Polls every 20 ms, for up to 20 s, while the main looper stays idle, that is, until the
		// refresh reply is posted to it. Idling then runs that reply, and an unchanged toast count
		// shows the destroyed screen's reply was dropped.
		for (long end = System.currentTimeMillis() + 20000; shadowOf(Looper.getMainLooper()).isIdle()
				&& System.currentTimeMillis() < end; ) Thread.sleep(20);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(toasts, ShadowToast.shownToastCount());
	}

	@Test
	public void mallButtonsOpenTheirLinks() throws Exception {
		Activity main = EmTestSupport.signIn("13800000001");
		// Each link button starts an ACTION_VIEW intent. getNextStartedActivity consumes the
		// intent it returns, so the second read sees only the second link's intent.
		main.findViewById(R.id.mall_link_address).performClick();
		Intent mall = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, mall.getAction());
		assertEquals("http://mall.example/r/shop", mall.getDataString());
		main.findViewById(R.id.micromall_link_address).performClick();
		Intent micro = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, micro.getAction());
		assertEquals("http://micromall.example/mobile/", micro.getDataString());
	}
}
