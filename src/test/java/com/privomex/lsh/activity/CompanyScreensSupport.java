package com.privomex.lsh.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.privomex.lsh.R;
import com.privomex.lsh.model.CategoryOneEntity;
import com.privomex.lsh.utils.SharedPreferencesUtils;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Helpers for the company screens' tests: language, taps, menu, rows and server images. */
public final class CompanyScreensSupport {

	/** Where the company service's images live; the stand-in serves them as 48x32 JPEGs. */
	public static final String IMAGES = "http://203.0.113.10/app_back/upload/adminupload/";

	private CompanyScreensSupport() {
	}

	/** Stores the language the way the app does: "1" Chinese, "0" English. */
	public static void language(String value) {
		// The same key and values are read back by language() below. Any other string stores some
		// other setting.
		SharedPreferencesUtils.setParam(RuntimeEnvironment.getApplication(), "language", value);
	}

	public static String language() {
		// Empty when nothing has been stored.
		return SharedPreferencesUtils.getParam(RuntimeEnvironment.getApplication(), "language", "").toString();
	}

	/** The first children of the menu groups that have children, in Chinese and in English. */
	public static final List<String> MENU_ZH = Arrays.asList("企业简介", "装载机", "融资租赁", "工程案例", "公司新闻");
	public static final List<String> MENU_EN = Arrays.asList("Company Profile", "Wheel Loaders", "Financing Lease",
			"Project Cases", "Company News");

	/** The first child's title of each menu group that has children (null while not loaded). */
	public static List<String> firstChildren() {
		List<String> firsts = new ArrayList<String>();
		// Group 4 is left out, so the result lines up entry for entry with MENU_ZH and MENU_EN.
		for (int group : new int[] { 0, 1, 2, 3, 5 }) {
			CategoryOneEntity entity = BaseActivity.categorylist.get(group);
			firsts.add(entity.getChildlist().isEmpty() ? null : entity.getChildlist().get(0).getTitel());
		}
		return firsts;
	}

	/** Taps a list row, and returns the intent that the tap started. */
	public static Intent tap(AdapterView<?> list, int position) {
		// A fresh row from the adapter, so rows that are not laid out on screen can be tapped too.
		View row = ((ListAdapter) list.getAdapter()).getView(position, null, list);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		// Takes the started intent off the queue, or null when the tap started nothing.
		return shadowOf((Activity) list.getContext()).getNextStartedActivity();
	}

	/** Taps a row of the category menu: a child, or the group itself when child is -1. */
	public static Intent tapMenu(ExpandableListView menu, int group, int child) {
		View row = menu.getExpandableListAdapter().getGroupView(group, false, null, menu);
		// A child has a flat position only while its group is expanded, so the group is expanded
		// before the child's position is used.
		long packed = ExpandableListView.getPackedPositionForGroup(group);
		if (child >= 0) {
			menu.expandGroup(group);
			row = menu.getExpandableListAdapter().getChildView(group, child, false, null, menu);
			packed = ExpandableListView.getPackedPositionForChild(group, child);
		}
		menu.performItemClick(row, menu.getFlatListPosition(packed), 0);
		return shadowOf((Activity) menu.getContext()).getNextStartedActivity();
	}

	/** Checks the screen an intent opens and its extras, given as name, value pairs. */
	public static void assertOpens(Class<?> screen, Intent intent, Object... extras) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// Extras come in pairs, the name at the even index and its value after it. An odd count
		// throws on the last name.
		for (int i = 0; i < extras.length; i += 2) {
			assertEquals(extras[i + 1], intent.getExtras().get((String) extras[i]));
		}
	}

	public static PopupWindow latestPopup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	public static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	/**
	 * A news body as shown: a text row gives its text, an image row the URL its image loads from.
	 * The image views go into images.
	 */
	public static List<String> bodyRows(ListView list, List<ImageView> images) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			ImageView img = (ImageView) row.findViewById(R.id.iv_img);
			if (img == null) {
				rows.add(text(row, R.id.tv_text));
			} else {
				String key = ImageLoader.getInstance().getLoadingUriForView(img);
				// Drops a trailing size suffix from the loader's key, so "a.jpg_48x32" becomes
				// "a.jpg". Null means no load was started for the view.
				rows.add(key == null ? null : key.replaceAll("_\\d+x\\d+$", ""));
				images.add(img);
			}
		}
		return rows;
	}

	/** True once every view shows a picture from the stand-in (its files are 48x32). */
	public static boolean shownFromServer(ImageView... views) {
		for (ImageView view : views) {
			Drawable d = view.getDrawable();
			if (!(d instanceof BitmapDrawable) || ((BitmapDrawable) d).getBitmap().getWidth() != 48
					|| ((BitmapDrawable) d).getBitmap().getHeight() != 32) {
				return false;
			}
		}
		return true;
	}
}
