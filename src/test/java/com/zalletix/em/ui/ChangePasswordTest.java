/*
 * Tests changing the password from the main screen's menu. open logs in through the login screen,
 * waits for the machine list and picks the change-password menu item. submit types the three
 * fields and returns the toast the submit button produces. The success test stores a new password
 * for its user, so the refusal test signs in as a different user whose seed password stays intact.
 */
package com.zalletix.em.ui;

import com.privomex.lsh.AppTestSupport;
import com.privomex.lsh.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

import static com.zalletix.em.ui.EmTestSupport.login;
import static com.zalletix.em.ui.EmTestSupport.openLogin;
import static com.zalletix.em.ui.EmTestSupport.started;
import static com.zalletix.em.ui.EmTestSupport.toast;
import static com.zalletix.em.ui.EmTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job: changing the em password (seed user 13800000062 is kept for the change). */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest {

	private static final String PHONE = "13800000062";

	/**
	 * toast waits for a new toast only if the click showed none at once, so both local checks and
	 * server answers are caught.
	 */
	private static String submit(final ChangePWDActivity screen, String pwd, String newPwd, String confirm) throws Exception {
		type(screen, R.id.pwd, pwd);
		type(screen, R.id.new_pwd, newPwd);
		type(screen, R.id.confirm_pwd, confirm);
		return toast(() -> screen.findViewById(R.id.submit_btn).performClick());
	}

	/** Opens the screen from the main screen's menu, as the signed-in user does. */
	private static ChangePWDActivity open(String phone) throws Exception {
		MainActivity main = (MainActivity) EmTestSupport.signIn(phone);
		EmTestSupport.menu(main, R.id.menu_change_pwd);
		return (ChangePWDActivity) AppTestSupport.startNext(main);
	}

	@Test
	public void newPasswordIsStoredAndTheNextLoginNeedsIt() throws Exception {
		ChangePWDActivity screen = open(PHONE);
		assertEquals("修改成功", submit(screen, "123456", "654321", "654321"));
		assertTrue(screen.isFinishing());
		// The password is read back from the users table to prove it was stored, not just
		// accepted.
		assertEquals("654321", StandInServer.rows("service", "SELECT pwd FROM users WHERE phone=?", PHONE).get(0).get("pwd"));

		final LoginActivity login = openLogin();
		// The old password must now be refused, and the new one must let the login screen finish
		// into MainActivity.
		assertEquals("密码错误", toast(() -> login(login, PHONE, "123456")));
		login(login, PHONE, "654321");
		AppTestSupport.waitFor(login::isFinishing);
		started(login, MainActivity.class);
	}

	@Test
	public void badInputIsRefusedWithItsMessage() throws Exception {
		ChangePWDActivity screen = open("13800000001");
		// Refusals checked in order: wrong current length, short new password, new equal to
		// current, confirm mismatch, and finally a wrong current password rejected by the server.
		assertEquals("当前密码位数不对", submit(screen, "12345", "654321", "654321"));
		assertEquals("新密码不能少于6位", submit(screen, "123456", "65432", "65432"));
		assertEquals("新密码不能和当前密码相同", submit(screen, "123456", "123456", "123456"));
		assertEquals("确认密码与新密码不一致", submit(screen, "123456", "654321", "654322"));
		assertEquals("密码错误", submit(screen, "111111", "654321", "654321"));
		// No refusal may close the screen.
		assertFalse(screen.isFinishing());
	}
}
