/*
 * Fills in repair requests under Robolectric and checks each one against the toasts the form shows
 * and against the dispatch row that StandInServer holds afterwards. The form is reached three
 * ways: from a machine row of the main screen, from the toolbar with no machine, and through
 * UIHelper.showDispatchRedirect, which opens DispatchByCustActivity. The helpers read the stored
 * row and the expected work hours straight from the service database. query drives the customer
 * lookup that fills the machine spinner before any hours are shown.
 */
package com.zalletix.em.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.privomex.lsh.AppTestSupport;
import com.privomex.lsh.R;
import com.zalletix.em.common.UIHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

import standin.StandInServer;

import static com.zalletix.em.ui.EmTestSupport.menu;
import static com.zalletix.em.ui.EmTestSupport.text;
import static com.zalletix.em.ui.EmTestSupport.toast;
import static com.zalletix.em.ui.EmTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Jobs: the repair request (for a machine, by a typed customer, by customer) and the request list. */
@RunWith(RobolectricTestRunner.class)
public class RepairRequestTest {

	/**
	 * Returns the first dispatch row whose problem text equals desc. Each test uses its own text,
	 * and get(0) throws if the submit stored nothing.
	 */
	private static Map<String, Object> stored(String desc) {
		return StandInServer.rows("service", "SELECT SMSIndex, customerId, SerialNo, address, warranty, suspended, smu, hrid"
				+ " FROM dispatch WHERE ProblemDesc=?", desc).get(0);
	}

	/**
	 * Builds the expected work-hours text: the largest smu in daily for the machine on or before
	 * the given ISO date. toPlainString keeps the text free of exponent notation. With no matching
	 * daily rows the cast value is null and the call throws.
	 */
	private static String smu(String machine, String upTo) {
		return ((BigDecimal) StandInServer.rows("service", "SELECT MAX(smu) AS smu FROM daily WHERE machineNO=? AND rdate<=?",
				machine, java.sql.Date.valueOf(upTo)).get(0).get("smu")).toPlainString();
	}

	/** Picks a customer's machine in the form, after its customer id is typed and queried. */
	private static void query(final Activity form, String custId, int machine) throws Exception {
		type(form, R.id.csrCustId, custId);
		// The query button loads the customer's machines. The spinner is usable only once it is
		// visible and has an adapter. The work hours, computed here up to today, are awaited
		// because they arrive after the pick.
		form.findViewById(R.id.queryMach).performClick();
		final Spinner spinner = (Spinner) form.findViewById(R.id.machId);
		AppTestSupport.waitFor(() -> spinner.getVisibility() == View.VISIBLE && spinner.getAdapter() != null);
		spinner.setSelection(machine);
		final String hours = smu((String) spinner.getItemAtPosition(machine), LocalDate.now().toString());
		AppTestSupport.waitFor(() -> text(form, R.id.workhour).equals(hours));
	}

	@Test
	public void machineRequestIsStoredAndShownInTheRequestList() throws Exception {
		Activity main = EmTestSupport.signIn("13800000001");
		Intent intent = MainScreenTest.pick(main, 0, R.id.menu_repair, DispatchActivity.class);
		final Activity form = Robolectric.buildActivity(DispatchActivity.class, intent).setup().get();
		// A form opened from a machine row shows hours up to yesterday, while a machine picked
		// through query shows hours up to today.
		final String hours = smu("M1001", LocalDate.now().minusDays(1).toString());
		AppTestSupport.waitFor(() -> text(form, R.id.workhour).equals(hours));
		assertEquals("济南市历城区港沟工地", text(form, R.id.address));
		assertEquals("C1001", text(form, R.id.csrCustId));
		assertEquals("13800000001", text(form, R.id.csrPhone));
		assertEquals("济南宏达工程有限公司", text(form, R.id.csrCustName));
		assertEquals("M1001", ((Spinner) form.findViewById(R.id.machId)).getSelectedItem());

		// The tj and bn choices are what store warranty and suspended as Y. The by-customer test
		// picks bw and wt instead and gets N for both.
		form.findViewById(R.id.tj).performClick();
		form.findViewById(R.id.bn).performClick();
		type(form, R.id.alarmDesc, "铲斗油缸漏油");
		assertEquals("报修提交成功", toast(() -> menu(form, R.id.dispatch_submit)));
		assertTrue(form.isFinishing());
		Map<String, Object> row = stored("铲斗油缸漏油");
		assertEquals("C1001", row.get("customerId"));
		assertEquals("M1001", row.get("SerialNo"));
		assertEquals("济南市历城区港沟工地", row.get("address"));
		assertEquals("Y", row.get("warranty"));
		assertEquals("Y", row.get("suspended"));
		assertEquals(hours, row.get("smu"));
		assertEquals("H1001", row.get("hrid"));

		menu(main, R.id.menu_repair);
		Activity query = AppTestSupport.startNext(main);
		menu(query, R.id.dispatch_query);
		Activity list = AppTestSupport.startNext(query);
		assertTrue(list instanceof DispatchListActivity);
		final ListView rows = (ListView) list.findViewById(R.id.em_dispatch_listview);
		// The list is compared with every dispatch row for this phone, so rows from earlier tests
		// count too. The map, keyed by request id, then checks the new row's state against the
		// seeded rows with ids 1 and 2.
		final int count = StandInServer.rows("service", "SELECT SMSIndex FROM dispatch WHERE customerPhoneNO='13800000001'").size();
		AppTestSupport.waitFor(() -> rows.getAdapter().getCount() == count);
		Map<String, String> states = new HashMap<String, String>();
		for (int i = 0; i < count; i++) {
			View item = rows.getAdapter().getView(i, null, rows);
			String id = ((TextView) item.findViewById(R.id.dispatch_item_id)).getText().toString();
			states.put(id, ((TextView) item.findViewById(R.id.dispatch_item_state)).getText().toString());
			if (id.equals(row.get("SMSIndex").toString())) {
				assertEquals("铲斗油缸漏油", ((TextView) item.findViewById(R.id.dispatch_item_desc)).getText().toString());
				assertEquals("M1001", ((TextView) item.findViewById(R.id.dispatch_item_machId)).getText().toString());
			}
		}
		assertEquals("未派工", states.get(row.get("SMSIndex").toString()));
		assertEquals("已派工", states.get("1"));
		assertEquals("确认", states.get("2"));
	}

	@Test
	public void requestWithoutMachineLoadsTheTypedCustomersMachinesAndChecksTheForm() throws Exception {
		Activity main = EmTestSupport.signIn("13800000001");
		menu(main, R.id.menu_repair);
		final Activity form = AppTestSupport.startNext(main);
		// The checks run in a fixed order and only the first failing one toasts. An empty customer
		// id stops both submit and the machine query, and an unknown id is reported by the query.
		// Phone presence comes next, then phone format (12345 fails, an area-coded landline
		// passes), then machine.
		assertEquals("客户编码不能为空", toast(() -> menu(form, R.id.dispatch_submit)));
		assertEquals("客户编码不能为空", toast(() -> form.findViewById(R.id.queryMach).performClick()));
		type(form, R.id.csrCustId, "C9999");
		assertEquals("客户不存在", toast(() -> form.findViewById(R.id.queryMach).performClick()));
		assertEquals("客户号码不能为空", toast(() -> menu(form, R.id.dispatch_submit)));
		type(form, R.id.csrPhone, "12345");
		assertEquals("客户号码格式不对", toast(() -> menu(form, R.id.dispatch_submit)));
		type(form, R.id.csrPhone, "0531-88880001");
		assertEquals("机编号不能为空", toast(() -> menu(form, R.id.dispatch_submit)));

		// Querying a known customer fills the name, the phone and two machines. The hours field
		// then accepts only a number with at most two decimals, so a number followed by text fails
		// and 1200.5 passes. Address and the stop choice are asked for after that.
		query(form, "C1001", 1);
		assertEquals("济南宏达工程有限公司", text(form, R.id.csrCustName));
		assertEquals("13800000001", text(form, R.id.csrPhone));
		assertEquals(2, ((Spinner) form.findViewById(R.id.machId)).getCount());
		type(form, R.id.workhour, "12小时");
		assertEquals("只能输入最多含有两位小数的数字", toast(() -> menu(form, R.id.dispatch_submit)));
		type(form, R.id.workhour, "1200.5");
		assertEquals("工地地址不能为空", toast(() -> menu(form, R.id.dispatch_submit)));
		type(form, R.id.address, "济南市章丘区明水工地");
		assertEquals("请选择是否停机", toast(() -> menu(form, R.id.dispatch_submit)));
		// No submit succeeded, so the form must still be open.
		assertFalse(form.isFinishing());
	}

	@Test
	public void byCustomerFormHasItsOwnChecksAndSubmits() throws Exception {
		Activity main = EmTestSupport.signIn("13800000001");
		// Opens the by-customer form for a second customer. Its checks ask about warranty before
		// stopping, and its stored row has an empty hrid where the machine-row request stored one.
		UIHelper.showDispatchRedirect(main, "青岛海川建设有限公司", "C1002", "13800000002");
		final Activity form = AppTestSupport.startNext(main);
		assertTrue(form instanceof DispatchByCustActivity);
		assertEquals("客户编码不能为空", toast(() -> menu(form, R.id.dispatch_submit)));
		query(form, "C1002", 0);
		assertEquals("13800000002", text(form, R.id.csrPhone));
		type(form, R.id.address, "青岛市黄岛区前湾港");
		type(form, R.id.alarmDesc, "转向沉重");
		assertEquals("请选择是否保内", toast(() -> menu(form, R.id.dispatch_submit)));
		form.findViewById(R.id.bw).performClick();
		assertEquals("请选择是否停机", toast(() -> menu(form, R.id.dispatch_submit)));
		form.findViewById(R.id.wt).performClick();
		assertEquals("报修提交成功", toast(() -> menu(form, R.id.dispatch_submit)));
		assertTrue(form.isFinishing());
		Map<String, Object> row = stored("转向沉重");
		assertEquals("C1002", row.get("customerId"));
		assertEquals("M2001", row.get("SerialNo"));
		assertEquals("N", row.get("warranty"));
		assertEquals("N", row.get("suspended"));
		assertEquals("", row.get("hrid"));
	}
}
