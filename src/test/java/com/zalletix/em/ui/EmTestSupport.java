package com.zalletix.em.ui;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.privomex.lsh.AppTestSupport;
import com.privomex.lsh.R;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Helpers for the em screen tests: the login screen, typing, menus and toasts. */
final class EmTestSupport {

	private EmTestSupport() {
	}

	/** Opens the login screen as the home screen's "my" tab does. */
	static LoginActivity openLogin() {
		AppTestSupport.startServer();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class);
		return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
	}

	/** Types the phone and password and presses the login button. */
	static void login(Activity login, String phone, String pwd) {
		type(login, R.id.account, phone);
		type(login, R.id.password, pwd);
		login.findViewById(R.id.login_btn).performClick();
	}

	/**
	 * Logs in with the seed password and returns the main screen it opens, once its machine list
	 * has loaded (so that no reply is still on its way).
	 */
	static Activity signIn(String phone) throws Exception {
		// "123456" is the password the seed users have until it is changed.
		final LoginActivity login = openLogin();
		login(login, phone, "123456");
		AppTestSupport.waitFor(login::isFinishing);
		Activity main = AppTestSupport.startNext(login);
		final ListView machines = (ListView) main.findViewById(R.id.em_machine_listview);
		AppTestSupport.waitFor(() -> machines.getAdapter().getCount() > 0);
		return main;
	}

	/** The activity the screen started last, checked to be of the given class. */
	static Intent started(Activity from, Class<?> type) {
		// Consumes the started intent, so each call returns the next one; if none was started the
		// lookup throws.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Picks an item of the screen's options menu (the action bar). */
	static void menu(Activity screen, int id) {
		shadowOf(screen).getOptionsMenu().performIdentifierAction(id, 0);
	}

	/** Lets a request's reply reach the main thread's queue, then runs a garbage collection. */
	static void collectWhileTheReplyWaits() {
		try {
			Thread.sleep(1500);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		System.gc();
	}

	/** Runs the action with the app's requests sent to a server of the given handler, then to the stand-in again. */
	static <T> T withServer(HttpHandler handler, Callable<T> action) throws Exception {
		// Port 0 lets the system pick a free port; only the loopback address is bound.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", handler);
		server.start();
		// The app's requests go through the proxy port, so they all reach this server, and the "/"
		// context takes every path.
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		try {
			return action.call();
		} finally {
			// Stops without a grace period, then startServer sends requests back to the usual
			// server.
			server.stop(0);
			AppTestSupport.startServer();
		}
	}

	/** Runs the action and returns the text of the next toast shown. */
	static String toast(Runnable action) throws Exception {
		final int before = ShadowToast.shownToastCount();
		action.run();
		// Waits only if the action showed no toast of its own. The text is that of the latest
		// toast, so when several are shown it is the last one.
		if (ShadowToast.shownToastCount() == before) AppTestSupport.waitFor(() -> ShadowToast.shownToastCount() > before);
		return ShadowToast.getTextOfLatestToast();
	}
}
