package com.privomex.lsh.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.privomex.lsh.AppTestSupport;
import com.privomex.lsh.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 10, the contact form: message types, picture code, validation, sending. */
@RunWith(RobolectricTestRunner.class)
public class ContactFormTest {

	private static int picCodes() {
		// COUNT(*) comes back as whatever numeric type the database driver chooses, so it is read
		// through Number.
		return ((Number) StandInServer.rows("service", "SELECT COUNT(*) AS n FROM piccode").get(0).get("n")).intValue();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void pickType(Activity contact, int position) throws Exception {
		contact.findViewById(R.id.cont_edit_tape).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView types = (ListView) popup.getContentView().findViewById(R.id.listview);
		// The popup's list fills from the server in the background, so the test waits for its
		// three types.
		AppTestSupport.waitFor(() -> types.getAdapter().getCount() == 3);
		// The click is routed by position alone, so no row view is needed; the id is given the
		// same value.
		types.performItemClick(null, position, position);
	}

	@Test
	public void typesAndPictureCodeLoadAndASentMessageIsStoredAndClearsTheForm() throws Exception {
		AppTestSupport.startServer();
		// The count is taken before the form opens, so the expected +1 and +2 hold whatever
		// earlier tests stored.
		int codes = picCodes();
		Activity contact = Robolectric.buildActivity(Contact.class).setup().get();
		ImageView piccode = (ImageView) contact.findViewById(R.id.piccode);
		// The code image (60 px wide) replaces the layout's placeholder.
		AppTestSupport.waitFor(() -> picCodes() == codes + 1 && piccode.getDrawable().getIntrinsicWidth() == 60);
		// Tapping refresh requests a second code, so the count rises by one more.
		contact.findViewById(R.id.getpicCode).performClick();
		AppTestSupport.waitFor(() -> picCodes() == codes + 2);

		// Position 1 shows "After-sales Service" and is stored below as typeid "2".
		pickType(contact, 1);
		TextView tape = (TextView) contact.findViewById(R.id.cont_edit_tape);
		assertEquals("After-sales Service", tape.getText().toString());
		type(contact, R.id.cont_edit_name, "Form Sender");
		type(contact, R.id.cont_edit_address, "5 Harbour Road, Qingdao");
		type(contact, R.id.cont_edit_phone1, "13700000005");
		type(contact, R.id.cont_edit_emli, "form.sender@mail.example");
		type(contact, R.id.cont_edit_content, "The loader needs a service visit.");
		type(contact, R.id.cont_edit_postcode, "1234");
		contact.findViewById(R.id.cont_but).performClick();
		// The name field empties once the send has gone through, so the checks below wait on it.
		AppTestSupport.waitFor(() -> ((EditText) contact.findViewById(R.id.cont_edit_name)).getText().length() == 0);

		List<Map<String, Object>> stored = StandInServer.rows("service",
				"SELECT addr, tel, mail, typeid, content FROM message WHERE name=?", "Form Sender");
		assertEquals(1, stored.size());
		assertEquals("5 Harbour Road, Qingdao", stored.get(0).get("addr"));
		assertEquals("13700000005", stored.get(0).get("tel"));
		assertEquals("form.sender@mail.example", stored.get(0).get("mail"));
		assertEquals("2", stored.get(0).get("typeid"));
		assertEquals("The loader needs a service visit.", stored.get(0).get("content"));
		// The thank-you toast is part of a successful send.
		assertEquals("感谢您的留言，我们会尽快与您联系！", ShadowToast.getTextOfLatestToast());
		// The type label is cleared along with the typed fields.
		for (int id : new int[] { R.id.cont_edit_address, R.id.cont_edit_phone1, R.id.cont_edit_emli, R.id.cont_edit_tape,
				R.id.cont_edit_content, R.id.cont_edit_postcode }) {
			assertEquals("", ((TextView) contact.findViewById(id)).getText().toString());
		}
	}

	@Test
	public void validationNamesTheFirstMissingOrBadFieldInFormOrder() throws Exception {
		AppTestSupport.startServer();
		Activity contact = Robolectric.buildActivity(Contact.class).setup().get();
		Object[][] steps = {
				{ 0, null, R.string.contact_err_name },
				{ R.id.cont_edit_name, "Checker", R.string.contact_err_add },
				{ R.id.cont_edit_address, "Linyi", R.string.contact_err_phone },
				{ R.id.cont_edit_phone1, "13700000006", R.string.contact_err_emll },
				{ R.id.cont_edit_emli, "checker@mail", R.string.contact_err_emll },
				{ R.id.cont_edit_emli, "checker@mail.example", R.string.contact_err_type },
				{ R.id.cont_edit_tape, null, R.string.contact_err_comtent },
				{ R.id.cont_edit_content, "Hello", R.string.contact_err_piccode } };
		for (Object[] step : steps) {
			if (step[1] != null) {
				type(contact, (Integer) step[0], (String) step[1]);
			} else if ((Integer) step[0] == R.id.cont_edit_tape) {
				pickType(contact, 0);
			}
			contact.findViewById(R.id.cont_but).performClick();
			assertEquals(contact.getString((Integer) step[2]), ShadowToast.getTextOfLatestToast());
		}
		// The picture code is never entered, so no send gets through and no message is stored.
		assertTrue(StandInServer.rows("service", "SELECT id FROM message WHERE name='Checker'").isEmpty());
	}

	@Test
	public void phonePopupDialsTheNumberTapped() {
		AppTestSupport.startServer();
		Activity contact = Robolectric.buildActivity(Contact.class).setup().get();
		for (int id : new int[] { R.id.phone_z, R.id.phone_d }) {
			// The popup is opened again for each number, and the number is read from the newest
			// popup.
			contact.findViewById(R.id.tab_phone).performClick();
			TextView number = (TextView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
			number.performClick();
			Intent call = shadowOf(contact).getNextStartedActivity();
			assertEquals(Intent.ACTION_CALL, call.getAction());
			// The call dials exactly the text shown in the popup.
			assertEquals("tel:" + number.getText(), call.getDataString());
		}
	}
}
