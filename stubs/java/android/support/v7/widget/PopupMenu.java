/*
 * Stand-in for appcompat-v7's PopupMenu: hands each call on to the framework
 * android.widget.PopupMenu.
 */
package android.support.v7.widget;

import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

public class PopupMenu {

	public interface OnMenuItemClickListener {
		boolean onMenuItemClick(MenuItem item);
	}

	private final android.widget.PopupMenu mPopup;

	public PopupMenu(Context context, View anchor) {
		mPopup = new android.widget.PopupMenu(context, anchor);
	}

	public Menu getMenu() {
		return mPopup.getMenu();
	}

	public MenuInflater getMenuInflater() {
		return mPopup.getMenuInflater();
	}

	public void setOnMenuItemClickListener(final OnMenuItemClickListener listener) {
		mPopup.setOnMenuItemClickListener(new android.widget.PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				return listener.onMenuItemClick(item);
			}
		});
	}

	public void show() {
		mPopup.show();
	}
}
