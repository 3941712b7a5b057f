/*
 * Drives the recruitment screen against the local server. The test waits for all 11 openings and
 * opens a detail dialog. It then filters by province, type and title, and pages through the
 * results, five to a page. The helpers pick and page read the recruit and openings fields, so
 * these must be set before either helper is called. pick checks a picker dialog's choices and
 * picks one; page taps a button and waits for the list to show exactly the given posts.
 */
package com.privomex.lsh.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.privomex.lsh.AppTestSupport;
import com.privomex.lsh.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 9, recruitment: openings, pickers, search, paging and the detail dialog. */
@RunWith(RobolectricTestRunner.class)
public class RecruitTest {

	private Activity recruit;
	private ListView openings;

	/** Opens a picker, checks its choices and picks one. */
	private void pick(int picker, List<String> choices, int choice) throws Exception {
		// The picker's choices load after the dialog opens, so the check waits until the count
		// matches.
		recruit.findViewById(picker).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		AppTestSupport.waitFor(() -> dialog.getListView().getAdapter().getCount() == choices.size());
		assertEquals(choices, ProductsTest.shown(dialog.getListView(), R.id.tv_name));
		// The chosen text must become the picker's own label.
		shadowOf(dialog).clickOnItem(choice);
		assertEquals(choices.get(choice), ((TextView) recruit.findViewById(picker)).getText().toString());
	}

	/** Taps the button and waits for the openings shown to become these. */
	private void page(int button, String... posts) throws Exception {
		recruit.findViewById(button).performClick();
		// Each button reloads the list, so the exact post list is waited for, not checked at once.
		AppTestSupport.waitFor(() -> ProductsTest.shown(openings, R.id.tv_office).equals(Arrays.asList(posts)));
	}

	@Test
	public void openingsPickersSearchPagingAndDetail() throws Exception {
		AppTestSupport.startServer();
		recruit = Robolectric.buildActivity(RecruitActivity.class).setup().get();
		openings = (ListView) recruit.findViewById(R.id.listview);
		// 11 is every opening with no filter.
		AppTestSupport.waitFor(() -> openings.getAdapter().getCount() == 11);
		assertEquals("Hydraulics Engineer", ProductsTest.shown(openings, R.id.tv_office).get(0));
		openings.performItemClick(null, 0, 0);
		assertTrue(((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.duty)).getText().toString().contains("Designs hydraulic systems."));

		List<String> provinces = Arrays.asList("All provinces", "Beijing", "Jiangsu", "Shandong", "Guangdong");
		List<String> kinds = Arrays.asList("All types", "Technical", "Sales", "Management");
		// Province 3 and type 1, with "Engineer" typed in, must narrow the list to three
		// engineers.
		pick(R.id.choose_provice, provinces, 3);
		pick(R.id.choose_kind, kinds, 1);
		((EditText) recruit.findViewById(R.id.job_title)).setText("Engineer");
		page(R.id.search, "Hydraulics Engineer", "Electrical Engineer", "Service Engineer");

		openings.performItemClick(null, 0, 0);
		AlertDialog detail = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Hydraulics Engineer", ((TextView) detail.findViewById(R.id.job_title)).getText().toString());
		assertEquals("R&D Centre", ((TextView) detail.findViewById(R.id.dept)).getText().toString());
		assertEquals("3", ((TextView) detail.findViewById(R.id.number)).getText().toString());
		assertEquals("Linyi", ((TextView) detail.findViewById(R.id.location)).getText().toString());
		assertTrue(((TextView) detail.findViewById(R.id.duty)).getText().toString().contains("Designs hydraulic systems."));
		detail.findViewById(R.id.close).performClick();
		assertFalse(detail.isShowing());

		// All 11 openings: five a page. Next on the last page and previous on the first do nothing.
		pick(R.id.choose_provice, provinces, 0);
		pick(R.id.choose_kind, kinds, 0);
		((EditText) recruit.findViewById(R.id.job_title)).setText("");
		String[] first = { "Hydraulics Engineer", "Electrical Engineer", "Sales Manager", "Production Supervisor", "Service Engineer" };
		String[] second = { "Parts Sales Rep", "Area Sales Rep", "Office Manager", "Key Account Manager", "Welding Engineer" };
		page(R.id.search, first);
		page(R.id.next_page, second);
		// Eleven at five a page makes pages of 5, 5 and 1, so the last page holds only the
		// training instructor.
		page(R.id.last_page, "Training Instructor");
		recruit.findViewById(R.id.next_page).performClick();
		// Getting the second page back after one previous proves the next tap on the last page did
		// nothing.
		page(R.id.prevous_page, second);
		page(R.id.first_page, first);
		recruit.findViewById(R.id.prevous_page).performClick();
		// Getting the second page after one next proves the previous tap on the first page did
		// nothing.
		page(R.id.next_page, second);
	}
}
