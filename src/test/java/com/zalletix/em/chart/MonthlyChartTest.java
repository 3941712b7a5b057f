/*
 * Exercises the monthly chart page of IchartReportActivity. chart builds the activity with a
 * Machine extra and returns its WebView. The first test waits for the chart asset, calls the
 * myObject interface's init as the page's onload would, and captures the three javascript: URLs
 * that come back. arg unwraps those URLs so they can be checked against the month's daily rows.
 * The second test uses an unknown machine and expects the error page with no interface registered.
 */
package com.zalletix.em.chart;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.privomex.lsh.AppTestSupport;
import com.privomex.lsh.R;
import com.privomex.lsh.appliction.LshApplication;
import com.zalletix.em.ReportsAndPartsSession;
import com.zalletix.em.bean.Machine;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job: the monthly chart page and the data its init() call hands back; a failed request shows the error page. */
@RunWith(RobolectricTestRunner.class)
public class MonthlyChartTest {

	@Test
	public void pageInitGetsTheMonthsChartAndTableData() throws Exception {
		LshApplication app = ReportsAndPartsSession.signIn("13800000001");
		Machine machine = new Machine();
		machine.setMachineNO("M1001");
		machine.setMachineType("LG936L");
		WebView wv = chart(machine);
		AppTestSupport.waitFor(() -> "file:///android_asset/report_chart.html".equals(shadowOf(wv).getLastLoadedUrl()));

		// The page's onload calls myObject.init(); record each javascript: URL that comes back.
		final List<String> calls = new ArrayList<String>();
		// The client is set only after the asset has loaded, so the asset load itself is not
		// recorded in calls.
		wv.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				calls.add(url);
			}
		});
		// Replays the page-load callbacks a real WebView would fire before onload calls init.
		shadowOf(wv).performSuccessfulPageLoadClientCallbacks();
		((JSinterface) shadowOf(wv).getJavascriptInterface("myObject")).init();
		// init answers asynchronously with three calls, column, line and table, in that order.
		AppTestSupport.waitFor(() -> calls.size() == 3);

		// Counts the days of the current month that have a daily row for M1001. Each series length
		// and the table's day count must equal this number.
		int days = StandInServer.rows("service", "SELECT rdate FROM daily WHERE machineNO='M1001'"
				+ " AND rdate>=DATE_TRUNC(MONTH, CURRENT_DATE) AND rdate<DATEADD(MONTH, 1, DATE_TRUNC(MONTH, CURRENT_DATE))").size();
		// The column call wraps one JSON array in quotes. Its first entry is named "1", the first
		// day.
		JSONArray columns = new JSONArray(arg(calls.get(0), "javascript:setColunmData('", "',0)"));
		assertEquals(days, columns.length());
		assertEquals("1", columns.getJSONObject(0).getString("name"));
		// setLineData has two quoted arguments split on ','. The first holds a series with one
		// value per day, and the second is an array of the same length.
		String[] line = arg(calls.get(1), "javascript:setLineData('", "',0)").split("','");
		assertEquals(days, new JSONArray(line[0]).getJSONObject(0).getJSONArray("value").length());
		assertEquals(days, new JSONArray(line[1]).length());
		// setTableData ends in px rather than 0. Its first argument is a JSON summary, followed by
		// six plain fields: machine number, type, app.name, CSRName, CSRMobileNO and the month.
		String[] table = arg(calls.get(2), "javascript:setTableData('", "px')").split("','");
		JSONObject serial = new JSONObject(table[0]);
		assertEquals("M1001", serial.getString("serial"));
		assertEquals(app.name, serial.getString("custom"));
		assertEquals(days, serial.getInt("days"));
		// "MM" gives the zero-padded month, for example 03 for March, which matches the sixth
		// field.
		String month = new SimpleDateFormat("MM").format(new Date());
		assertEquals("M1001|LG936L|" + app.name + "|" + app.CSRName + "|" + app.CSRMobileNO + "|" + month,
				String.join("|", table[1], table[2], table[3], table[4], table[5], table[6]));
	}

	@Test
	public void failedRequestLoadsTheErrorPage() throws Exception {
		ReportsAndPartsSession.signIn("13800000001");
		Machine unknown = new Machine();
		unknown.setMachineNO("M9999");
		WebView wv = chart(unknown);
		AppTestSupport.waitFor(() -> "file:///android_asset/error.html".equals(shadowOf(wv).getLastLoadedUrl()));
		assertNull(shadowOf(wv).getJavascriptInterface("myObject"));
	}

	/** Opens the chart with the extra the machine list's popup menu puts in. */
	private static WebView chart(Machine machine) {
		Intent intent = new Intent().putExtra("machine", machine);
		Activity activity = Robolectric.buildActivity(IchartReportActivity.class, intent).setup().get();
		return (WebView) activity.findViewById(R.id.wv);
	}

	/**
	 * The shape is asserted first, so a wrong call fails with the URL as its message. For
	 * "javascript:setColunmData('[x]',0)" the prefix and ",0)" suffix are cut off, leaving "[x]",
	 * and escaped \' become plain quotes.
	 */
	private static String arg(String url, String prefix, String suffix) {
		assertTrue(url, url.startsWith(prefix) && url.endsWith(suffix));
		return url.substring(prefix.length(), url.length() - suffix.length()).replace("\\'", "'");
	}
}
