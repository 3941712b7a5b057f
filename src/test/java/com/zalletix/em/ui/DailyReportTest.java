/*
 * Covers two report screens reached from MainActivity. The first test signs in with
 * ReportsAndPartsSession and picks the daily item from a machine's popup menu. It compares the
 * report's fields and compartment list with rows read for yesterday, then checks that tapping a
 * compartment starts SOSPdfListActivity with the machine and the compartment. The second test
 * opens the PDF list for one compartment and makes a first download fail part way through a
 * one-off server. It then checks that the next tap fetches the whole file, stores it under
 * LSH/download and starts MuPDFActivity, and that a later tap reuses the stored file.
 */
package com.zalletix.em.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.privomex.lsh.AppTestSupport;
import com.privomex.lsh.R;
import com.zalletix.em.ReportsAndPartsSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import standin.StandInServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Jobs: the daily report from a machine's popup menu, and the S.O.S PDF list with its download. */
@RunWith(RobolectricTestRunner.class)
public class DailyReportTest {

	@Test
	public void machinePopupOpensYesterdaysReportAndItsCompartments() throws Exception {
		ReportsAndPartsSession.signIn("13800000001");
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final ListView machines = (ListView) main.findViewById(R.id.em_machine_listview);
		AppTestSupport.waitFor(() -> machines.getChildCount() > 0);
		// The shadow's item click goes through the list's listener, which shows the popup. The
		// popup's listener is then called directly with the daily item.
		shadowOf(machines).performItemClick(0);
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.menu_daily));

		final Activity report = AppTestSupport.startNext(main);
		// The report must show yesterday's row, picked with DATEADD(DAY, -1, CURRENT_DATE).
		Map<String, Object> day = StandInServer.rows("service", "SELECT smu, address FROM daily"
				+ " WHERE machineNO='M1001' AND rdate=DATEADD(DAY, -1, CURRENT_DATE)").get(0);
		final TextView smu = (TextView) report.findViewById(R.id.em_report_smu);
		AppTestSupport.waitFor(() -> smu.length() > 0);
		assertEquals("M1001(装载机)  LG936L", text(report, R.id.em_report_machine));
		// smu is compared as text because the column value need not be a String.
		assertEquals(day.get("smu").toString(), smu.getText().toString());
		assertEquals(day.get("address"), text(report, R.id.em_report_address));

		final ListView sos = (ListView) report.findViewById(R.id.em_report_sos_listview);
		AppTestSupport.waitFor(() -> sos.getAdapter().getCount() > 0);
		List<Map<String, Object>> comparts = StandInServer.rows("service",
				"SELECT DISTINCT compartname FROM sos_pdf WHERE machineNO='M1001' ORDER BY compartname");
		assertEquals(comparts.size(), sos.getAdapter().getCount());
		assertEquals(comparts.get(1).get("compartname"), sos.getAdapter().getItem(1));
		// With a null view, performItemClick still calls the item listener for position 1 and id
		// 1.
		sos.performItemClick(null, 1, 1);
		Intent pdfs = shadowOf(report).getNextStartedActivity();
		assertEquals(SOSPdfListActivity.class.getName(), pdfs.getComponent().getClassName());
		assertEquals("M1001", pdfs.getStringExtra("machId"));
		assertEquals(comparts.get(1).get("compartname"), pdfs.getStringExtra("compartname"));
	}

	@Test
	public void sosPdfIsDownloadedOnceAndOpened() throws Exception {
		ReportsAndPartsSession.signIn("13800000001");
		Intent intent = new Intent().putExtra("machId", "M1001").putExtra("compartname", "发动机");
		final Activity list = Robolectric.buildActivity(SOSPdfListActivity.class, intent).setup().get();
		final ListView pdfs = (ListView) list.findViewById(R.id.sospdf_listview);
		AppTestSupport.waitFor(() -> pdfs.getAdapter() != null);
		assertEquals(2, pdfs.getAdapter().getCount());
		// Rows are built straight from the adapter. The first row is the newer file by the dates
		// asserted below.
		View row = pdfs.getAdapter().getView(0, null, pdfs);
		assertEquals("sos_M1001_engine_2.pdf", text(row, R.id.sospdf_title));
		assertEquals("2024-03-12", text(row, R.id.sospdf_date));
		assertEquals("2024-01-10", text(pdfs.getAdapter().getView(1, null, pdfs), R.id.sospdf_date));

		File file = new File(Environment.getExternalStorageDirectory(), "LSH/download/sos_M1001_engine_2.pdf");
		// Deleting the file first makes the tap download it; a leftover file would be opened
		// without a fetch.
		file.delete();
		// A download cut off part way is fetched whole on the next tap.
		assertEquals("下载失败", EmTestSupport.withServer(ex -> {
			// Length 0 announces a chunked body. The handler writes only the PDF header bytes and
			// then throws, so the client gets a truncated body and the screen reports the failure
			// by toast.
			ex.sendResponseHeaders(200, 0);
			ex.getResponseBody().write("%PDF-1.4".getBytes(StandardCharsets.UTF_8));
			ex.getResponseBody().flush();
			throw new IOException("cut off");
		}, () -> EmTestSupport.toast(() -> pdfs.performItemClick(null, 0, 0))));
		// withServer restored the normal server in finally, so this tap receives the full file.
		Intent viewer = tapAndWaitForViewer(list, pdfs);
		assertEquals(MuPDFActivity.class.getName(), viewer.getComponent().getClassName());
		assertEquals(file.getAbsolutePath(), viewer.getData().getPath());
		// The stored bytes must equal the served file, which shows the cut-off partial file was
		// not kept.
		assertArrayEquals(Files.readAllBytes(new File("stubs/server/files/sos_M1001_engine_2.pdf").toPath()),
				Files.readAllBytes(file.toPath()));

		// A second tap opens the stored file without fetching it again.
		Files.write(file.toPath(), "kept".getBytes(StandardCharsets.UTF_8));
		// The viewer gets the same path and the file still holds the marker written above, so no
		// new download replaced it.
		assertEquals(file.getAbsolutePath(), tapAndWaitForViewer(list, pdfs).getData().getPath());
		assertEquals("kept", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
	}

	/**
	 * peek leaves the Intent queued, so the wait does not consume it before getNextStartedActivity
	 * returns it.
	 */
	private static Intent tapAndWaitForViewer(Activity list, ListView pdfs) throws Exception {
		pdfs.performItemClick(null, 0, 0);
		AppTestSupport.waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
		return shadowOf(list).getNextStartedActivity();
	}

	/**
	 * The two overloads read a TextView's text, one from an activity and one from a row view.
	 */
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
