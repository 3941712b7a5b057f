/*
 * Signs a user in without the login screen. signIn reads the seeded user row by phone and copies
 * eight columns into LshApplication's public fields of the same names by reflection. It also
 * writes each value into the app's preferences, so code reading either source sees the user.
 */
package com.zalletix.em;

import android.content.SharedPreferences;

import com.privomex.lsh.AppTestSupport;
import com.privomex.lsh.appliction.LshApplication;

import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import standin.StandInServer;

/** Signs a seeded user in as LoginActivity does: the session fields and the stored preferences. */
public final class ReportsAndPartsSession {

	private ReportsAndPartsSession() {
	}

	/**
	 * get(0) throws if no user has the phone. getField throws for a column without a public field
	 * of that exact name, and a non-String column value fails the cast.
	 */
	public static LshApplication signIn(String phone) throws Exception {
		AppTestSupport.startServer();
		Map<String, Object> user = StandInServer.rows("service", "SELECT * FROM users WHERE phone=?", phone).get(0);
		LshApplication app = (LshApplication) RuntimeEnvironment.getApplication();
		SharedPreferences.Editor editor = app.getSharedPreferences(app).edit();
		for (String key : new String[] {"phone", "CUNO", "name", "CSRName", "CSRMobileNO", "CSRHrid", "CSRUserId", "CSRBranch"}) {
			LshApplication.class.getField(key).set(app, user.get(key));
			editor.putString(key, (String) user.get(key));
		}
		editor.commit();
		return app;
	}
}
