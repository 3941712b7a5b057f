/*
 * Stand-in for appcompat-v7's ActionBar: hands each call on to the framework
 * android.app.ActionBar it wraps.
 */
package android.support.v7.app;

public class ActionBar {

	private final android.app.ActionBar mBar;

	ActionBar(android.app.ActionBar bar) {
		mBar = bar;
	}

	public void setTitle(CharSequence title) {
		mBar.setTitle(title);
	}

	public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
		mBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
	}
}
