/*
 * Covers the "my" page and how the chosen language spreads through the app. The page shows the
 * language text and opens the website link. A language choice relaunches the app through
 * LoadActivity and the guide into home, where the tab labels, grid titles, the static category
 * list and the menu's first children must all follow. CompanyScreensSupport.language sets the
 * stored setting when given a value and reads it when called bare. firstChildren is polled against
 * MENU_EN or MENU_ZH because the menu reloads asynchronously.
 */
package com.privomex.lsh.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.privomex.lsh.AppTestSupport;
import com.privomex.lsh.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


import static com.privomex.lsh.activity.CompanyScreensSupport.MENU_EN;
import static com.privomex.lsh.activity.CompanyScreensSupport.MENU_ZH;
import static com.privomex.lsh.activity.CompanyScreensSupport.firstChildren;
import static com.privomex.lsh.activity.CompanyScreensSupport.language;
import static com.privomex.lsh.activity.CompanyScreensSupport.latestPopup;
import static com.privomex.lsh.activity.CompanyScreensSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 9, the "my" page, and job 11, the language as it reaches the home screen and the menu. */
@RunWith(RobolectricTestRunner.class)
public class TabMyTest {

	/**
	 * Builds the grid cell for a position straight from the adapter with no convertView, so its
	 * title can be read whether or not the cell is laid out.
	 */
	private static String gridTitle(Activity home, int position) {
		GridView grid = (GridView) home.findViewById(R.id.gridview);
		return text(grid.getAdapter().getView(position, null, grid), R.id.tv_title);
	}

	@Test
	public void myPageOpensTheWebsiteAndShowsTheCurrentLanguage() {
		AppTestSupport.startServer();
		Activity my = Robolectric.buildActivity(TabMyActivity.class).setup().get();
		assertEquals("中文", text(my, R.id.language));
		my.findViewById(R.id.gw).performClick();
		Intent site = shadowOf(my).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, site.getAction());
		assertEquals("http://store.example", site.getDataString());

		// "0" gives English and "1" gives Chinese, as the two language texts asserted in this file
		// show.
		language("0");
		assertEquals("English", text(Robolectric.buildActivity(TabMyActivity.class).setup().get(), R.id.language));
	}

	@Test
	public void englishChosenOnMyPageReachesHomeAndMenuAndTheHomeSwitchTurnsBackToChinese() throws Exception {
		AppTestSupport.startServer();
		language("1");
		Activity my = Robolectric.buildActivity(TabMyActivity.class).setup().get();
		my.findViewById(R.id.yy).performClick();
		PopupWindow choices = latestPopup();
		assertTrue(choices.isShowing());
		// This popup reuses the phone_d id; here it picks English, which the stored "0" confirms.
		choices.getContentView().findViewById(R.id.phone_d).performClick();
		assertEquals("0", CompanyScreensSupport.language());
		assertEquals("English", text(my, R.id.language));
		assertFalse(choices.isShowing());

		// The app comes back through its launcher: the splash, the first-run guide, then home.
		Intent relaunch = shadowOf(my).getNextStartedActivity();
		// The flag is tested with a bit mask because other flags may be set alongside
		// FLAG_ACTIVITY_CLEAR_TOP.
		assertTrue((relaunch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		Activity load = Robolectric.buildActivity(LoadActivity.class, relaunch).setup().get();
		Activity guide = AppTestSupport.startNext(load);
		guide.findViewById(R.id.guide_start).performClick();
		Activity home = AppTestSupport.startNext(guide);
		assertEquals("Home", text(home, R.id.tab_home));
		assertEquals("Menu", text(home, R.id.tv_menu));
		assertEquals("About Us", gridTitle(home, 0));
		assertEquals("About Us", BaseActivity.categorylist.get(0).getTitel());
		AppTestSupport.waitFor(() -> firstChildren().equals(MENU_EN));

		// The home screen's own switch turns English back to Chinese and starts home anew, so
		// startNext picks up the fresh home.
		home.findViewById(R.id.language_layout).performClick();
		assertEquals("1", CompanyScreensSupport.language());
		home = AppTestSupport.startNext(home);
		assertEquals("首页", text(home, R.id.tab_home));
		assertEquals("菜单", text(home, R.id.tv_menu));
		assertEquals("关于我们", gridTitle(home, 0));
		assertEquals("关于我们", BaseActivity.categorylist.get(0).getTitel());
		AppTestSupport.waitFor(() -> firstChildren().equals(MENU_ZH));
		// A my page built afterwards reads the setting again and must show Chinese.
		assertEquals("中文", text(Robolectric.buildActivity(TabMyActivity.class).setup().get(), R.id.language));
	}
}
