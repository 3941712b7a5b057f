/*
 * Stand-in for appcompat-v7's ActionBarActivity: a support-v4 FragmentActivity whose
 * getSupportActionBar() hands on to the framework action bar of the activity's theme.
 */
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

public class ActionBarActivity extends FragmentActivity {

	/** Returns null when the theme has no action bar, as the framework's getActionBar() does. */
	public ActionBar getSupportActionBar() {
		android.app.ActionBar bar = getActionBar();
		return bar == null ? null : new ActionBar(bar);
	}
}
