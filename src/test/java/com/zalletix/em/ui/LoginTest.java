/*
 * Tests the em login screen against the seeded users. It covers wrong and refused logins, a
 * successful login that fills LshApplication and is remembered, the first-login SMS code path with
 * its countdown, and a user bound to one phone's IMSI. Screens come from openLogin and input goes
 * through login and type. Answers are read as toasts, or as the activity started once the screen
 * finishes. shortcuts counts the shortcut installs broadcast so far, to show the screen adds its
 * launcher shortcut only once.
 */
package com.zalletix.em.ui;

import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;

import com.privomex.lsh.AppTestSupport;
import com.privomex.lsh.R;
import com.privomex.lsh.appliction.LshApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import standin.StandInServer;

import static com.zalletix.em.ui.EmTestSupport.login;
import static com.zalletix.em.ui.EmTestSupport.openLogin;
import static com.zalletix.em.ui.EmTestSupport.started;
import static com.zalletix.em.ui.EmTestSupport.text;
import static com.zalletix.em.ui.EmTestSupport.toast;
import static com.zalletix.em.ui.EmTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job: the em login, with its saved fields, first SMS login, phone binding and shortcut. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	/**
	 * Counts every INSTALL_SHORTCUT broadcast sent so far in the test and asserts that each one
	 * targets LoginActivity. A second install would therefore show as 2.
	 */
	private static int shortcuts() {
		int n = 0;
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())) {
				Intent target = i.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
				assertEquals(LoginActivity.class.getName(), target.getComponent().getClassName());
				n++;
			}
		}
		return n;
	}

	@Test
	public void knownUserReachesTheMainScreenAndTheLoginIsKept() throws Exception {
		final LoginActivity first = openLogin();
		assertEquals(1, shortcuts());
		// A wrong password returns a toast and leaves the screen open.
		assertEquals("密码错误", toast(() -> login(first, "13800000001", "654321")));
		assertFalse(first.isFinishing());
		// A refusal without a message.
		byte[] refused = "{\"header\":{\"status\":0}}".getBytes(StandardCharsets.UTF_8);
		// For any request the one-off server answers status 0 with no message, so the screen must
		// fall back to its own failure text and stay open.
		assertEquals("登录失败", EmTestSupport.withServer(ex -> {
			ex.sendResponseHeaders(200, refused.length);
			ex.getResponseBody().write(refused);
			ex.close();
		}, () -> toast(() -> login(first, "13800000001", "123456"))));
		assertFalse(first.isFinishing());

		// After withServer the normal server is back, so the seed password now succeeds.
		login(first, "13800000001", "123456");
		AppTestSupport.waitFor(first::isFinishing);
		started(first, MainActivity.class);
		LshApplication app = (LshApplication) first.getApplication();
		assertEquals("C1001", app.CUNO);
		assertEquals("济南宏达工程有限公司", app.getName());
		assertEquals("H1001", app.CSRHrid);
		// getData must return the same customer number as the CUNO field.
		assertEquals("C1001", app.getData("CUNO"));

		// A second login screen fills account and password from the last login, and the count
		// still being 1 shows no second shortcut install was broadcast.
		LoginActivity again = openLogin();
		assertEquals("13800000001", text(again, R.id.account));
		assertEquals("123456", text(again, R.id.password));
		assertEquals(1, shortcuts());
	}

	@Test
	public void firstLoginNeedsTheSmsCodeAndThenOpensChangePassword() throws Exception {
		final LoginActivity screen = openLogin();
		login(screen, "13800000061", "123456");
		// The code fields appear only after the server answers the first login, so their
		// visibility is polled.
		AppTestSupport.waitFor(() -> screen.findViewById(R.id.validTop).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.validBottom).getVisibility());
		assertEquals("验证码不能为空", toast(() -> screen.findViewById(R.id.login_btn).performClick()));

		final Button codeButton = (Button) screen.findViewById(R.id.validBtn);
		assertEquals("验证码已发送", toast(codeButton::performClick));
		// The button counts down from 60 and stays disabled meanwhile. One idle second shows 59,
		// and 60 more seconds pass the end and restore the button.
		assertEquals("60秒后获取下一次验证码", codeButton.getText().toString());
		assertFalse(codeButton.isEnabled());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("59秒后获取下一次验证码", codeButton.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals("点击获取验证码", codeButton.getText().toString());
		assertTrue(codeButton.isEnabled());

		// Ordering by id descending puts the code sent last first.
		List<Map<String, Object>> codes = StandInServer.rows("service",
				"SELECT code FROM valid_code WHERE phone=? ORDER BY id DESC", "13800000061");
		type(screen, R.id.validCode, (String) codes.get(0).get("code"));
		screen.findViewById(R.id.login_btn).performClick();
		AppTestSupport.waitFor(screen::isFinishing);
		started(screen, ChangePWDActivity.class);
		// fstLoginFlag reads "1" once the login with the code has succeeded.
		assertEquals("1", StandInServer.rows("service", "SELECT fstLoginFlag FROM users WHERE phone=?", "13800000061")
				.get(0).get("fstLoginFlag"));
	}

	@Test
	public void boundUserLogsInOnlyWithThatPhonesImsi() throws Exception {
		final LoginActivity screen = openLogin();
		// With no subscriber id set on the device, the bound user is refused with the binding
		// message.
		assertEquals("只能在指定手机的手机上登陆!", toast(() -> login(screen, "13800000003", "123456")));
		assertFalse(screen.isFinishing());

		TelephonyManager phone = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
		// Setting the shadow TelephonyManager's subscriber id to the bound value lets the same
		// login through.
		shadowOf(phone).setSubscriberId("460001234567890");
		login(screen, "13800000003", "123456");
		AppTestSupport.waitFor(screen::isFinishing);
		started(screen, MainActivity.class);
		assertEquals("C1003", ((LshApplication) screen.getApplication()).CUNO);
	}
}
