/*
 * Drives the home activity under Robolectric against the local server that AppTestSupport starts,
 * with language "1" set before the activity is built. Setup fully starts HomeActivity, keeps its
 * controller and grid, and waits until firstChildren matches MENU_ZH. That wait means each test
 * begins with the shared category list loaded. The tests then advance the main looper's clock to
 * step the banner, and tap grid items and bottom tabs. They check the intents, toasts, dialogs and
 * popups that result, and the push registration that PushManager records.
 */
package com.privomex.lsh.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.android.pushservice.CustomPushNotificationBuilder;
import com.baidu.android.pushservice.PushManager;
import com.privomex.lsh.AppTestSupport;
import com.privomex.lsh.R;
import com.privomex.lsh.model.CategoryTwoEntity;
import com.privomex.lsh.view.HomeShowView;
import com.zalletix.em.ui.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static com.privomex.lsh.activity.CompanyScreensSupport.MENU_ZH;
import static com.privomex.lsh.activity.CompanyScreensSupport.assertOpens;
import static com.privomex.lsh.activity.CompanyScreensSupport.firstChildren;
import static com.privomex.lsh.activity.CompanyScreensSupport.language;
import static com.privomex.lsh.activity.CompanyScreensSupport.latestPopup;
import static com.privomex.lsh.activity.CompanyScreensSupport.tap;
import static com.privomex.lsh.activity.CompanyScreensSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 2, the home screen: banner, grid, bottom tabs and push registration (in Chinese). */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	/**
	 * Kept so the banner test can pause, stop and destroy this same activity and then check that
	 * the banner stops turning.
	 */
	private ActivityController<HomeActivity> controller;
	private HomeActivity home;
	private GridView grid;

	@Before
	public void openHome() throws Exception {
		AppTestSupport.startServer();
		// Must run before the activity is built, because the expected texts and MENU_ZH are all in
		// Chinese.
		language("1");
		controller = Robolectric.buildActivity(HomeActivity.class).setup();
		home = controller.get();
		grid = (GridView) home.findViewById(R.id.gridview);
		// Without this wait a grid tap can meet an empty group and get the "not loaded" toast
		// instead of an intent, as gridItemsWaitForTheirOwnMenuGroup shows.
		AppTestSupport.waitFor(() -> firstChildren().equals(MENU_ZH));
	}

	@Test
	public void bannerPagesThroughFourImagesWithTheirTitlesAndPushIsRegistered() {
		HomeShowView banner = (HomeShowView) home.findViewById(R.id.showview);
		ViewPager pager = banner.getViewPager();
		TextView title = (TextView) ((ViewGroup) banner.getChildAt(1)).getChildAt(0);
		String[] titles = { "工程机械", "动力系统", "二手设备", "产品租赁" };
		Set<Integer> seen = new HashSet<Integer>();
		// Each two-second idle moves the pager one item on: tick 0 leaves it at item 1 and tick 11
		// at item 12. Item % 4 picks the title, so pages 1, 2, 3, 0 each come up three times.
		for (int tick = 0; tick < 12; tick++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			// The item number keeps climbing instead of wrapping at 4. Reaching 12 means the
			// adapter holds at least 13 items, which is why the title index is taken modulo 4.
			assertEquals(tick + 1, pager.getCurrentItem());
			int page = pager.getCurrentItem() % 4;
			assertEquals(titles[page], title.getText().toString());
			seen.add(page);
		}
		assertEquals(4, seen.size());
		// From the last page the banner turns on to the first.
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		// Two seconds after being placed on the adapter's last item, the pager is back at item 0.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(0, pager.getCurrentItem());

		assertEquals(home, PushManager.getRegisteredContext());
		assertEquals("YOUR_PUSH_API_KEY", PushManager.getRegisteredApiKey());
		// Builder 1 must be built from the custom notification layout, its text view and its icon.
		CustomPushNotificationBuilder builder = PushManager.getNotificationBuilder(1);
		assertEquals(R.layout.notification_custom_builder, builder.getLayoutId());
		assertEquals(R.id.notification_text, builder.getTextViewId());
		assertEquals(R.drawable.simple_notification_icon, builder.getLayoutDrawable());

		// Closing home ends the banner's turning.
		controller.pause().stop().destroy();
		// Four seconds is two banner periods, so a timer still running after destroy would have
		// moved the item away from 0.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals(0, pager.getCurrentItem());
	}

	@Test
	public void gridItemsOpenTheirScreens() {
		// getView with a null convertView inflates row 0 afresh, so its title can be read without
		// laying out the grid.
		assertEquals("关于我们", text(grid.getAdapter().getView(0, null, grid), R.id.tv_title));
		// assertOpens takes extras as key/value pairs: item 0 must send id "101" as a string and
		// memuid 1 as an int.
		assertOpens(AboutUsActivity.class, tap(grid, 0), "id", "101", "memuid", 1);
		assertOpens(ProductListActivity.class, tap(grid, 1), "id", "2", "memuid", 2, "title", "装载机");
		assertOpens(AboutUsActivity.class, tap(grid, 2), "id", "601", "memuid", 6);
		// Item 3 must open the shop search with no extras checked.
		assertOpens(SearchShopActivity.class, tap(grid, 3));
		assertOpens(NewsActivity.class, tap(grid, 4), "id", "6", "title", "新闻资讯", "memuid", 9);
		assertOpens(NewsActivity.class, tap(grid, 5), "id", "5", "title", "促销活动", "memuid", 9);
		assertOpens(RecruitActivity.class, tap(grid, 6));
		assertOpens(Contact.class, tap(grid, 7));
	}

	@Test
	public void gridItemsWaitForTheirOwnMenuGroup() {
		// Groups 0 and 1 not loaded (yet): items 0 and 1 say so, item 2 still opens group 2's first child.
		List<CategoryTwoEntity> group0 = BaseActivity.categorylist.get(0).getChildlist();
		// categorylist is static on BaseActivity and shared with every later test, so both child
		// lists are saved here and restored in finally.
		List<CategoryTwoEntity> group1 = BaseActivity.categorylist.get(1).getChildlist();
		try {
			BaseActivity.categorylist.get(0).setChildlist(new ArrayList<CategoryTwoEntity>());
			BaseActivity.categorylist.get(1).setChildlist(new ArrayList<CategoryTwoEntity>());
			// tap returns null when the click starts no activity; the empty group makes the item
			// toast instead.
			assertNull(tap(grid, 0));
			assertEquals("数据尚未加载，请检查网络", ShadowToast.getTextOfLatestToast());
			// Cleared so the next check cannot pass on the toast left by item 0.
			ShadowToast.reset();
			assertNull(tap(grid, 1));
			assertEquals("数据尚未加载，请检查网络", ShadowToast.getTextOfLatestToast());
			// Item 2 reads group 2, whose children are untouched, so it still opens with id "601".
			assertOpens(AboutUsActivity.class, tap(grid, 2), "id", "601");
		} finally {
			BaseActivity.categorylist.get(0).setChildlist(group0);
			BaseActivity.categorylist.get(1).setChildlist(group1);
		}
	}

	@Test
	public void bottomTabsCallOpenTheStoreShowTheQrCodeAndOpenTheEmLogin() {
		home.findViewById(R.id.tab_phone).performClick();
		PopupWindow phones = latestPopup();
		assertTrue(phones.isShowing());
		phones.getContentView().findViewById(R.id.phone_z).performClick();
		// getNextStartedActivity removes the intent it returns, so the check after the second tap
		// sees only that call.
		Intent call = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:020-00000000", call.getDataString());
		phones.getContentView().findViewById(R.id.phone_d).performClick();
		assertEquals("tel:400-000-0000", shadowOf(home).getNextStartedActivity().getDataString());
		// The dismiss button must close the phone popup.
		phones.getContentView().findViewById(R.id.phone_but_dsm).performClick();
		assertFalse(phones.isShowing());

		home.findViewById(R.id.tab_store).performClick();
		Intent store = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("http://store.example/mobile/", store.getDataString());

		// The WeChat tab shows a dialog. A long click on its image opens an alert whose first list
		// item is the save_image string.
		home.findViewById(R.id.tab_wechat).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().findViewById(R.id.view_wechat_iamg).performLongClick();
		AlertDialog save = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(save.isShowing());
		assertEquals(home.getString(R.string.save_image), save.getListView().getAdapter().getItem(0));

		// The "my" tab must open the login screen.
		home.findViewById(R.id.tab_my).performClick();
		assertOpens(LoginActivity.class, shadowOf(home).getNextStartedActivity());
	}
}
