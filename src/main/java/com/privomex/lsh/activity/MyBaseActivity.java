package com.privomex.lsh.activity;

import android.app.Activity;

/**
 * The flag is static, so every activity in the process reads the same value.
 */
public class MyBaseActivity extends Activity {
	/** Set by CommonUtil.getConnectionData: true when the last request could not reach the service. */
	public static boolean serviceIsError;
}
