/*
 * Checks the category menu from BaseActivity.initBar on FinancingActivity, starting from an empty
 * static category list so the page has to fetch the menu itself. The single test opens the menu
 * and waits for the data. It compares each group's title and child count, then taps groups and
 * children and checks each started activity with assertOpens. It ends on the search dialog, empty
 * and with a keyword, and the two buttons that return home.
 */
package com.privomex.lsh.activity;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.privomex.lsh.AppTestSupport;
import com.privomex.lsh.R;
import com.privomex.lsh.model.CategoryOneEntity;
import com.privomex.lsh.model.CategoryTwoEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.privomex.lsh.activity.CompanyScreensSupport.MENU_ZH;
import static com.privomex.lsh.activity.CompanyScreensSupport.assertOpens;
import static com.privomex.lsh.activity.CompanyScreensSupport.firstChildren;
import static com.privomex.lsh.activity.CompanyScreensSupport.language;
import static com.privomex.lsh.activity.CompanyScreensSupport.tapMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Job 3, the category menu of BaseActivity.initBar, here on the financing page. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	@Test
	public void menuLoadsItsGroupsAndOpensTheirScreensSearchAndHome() throws Exception {
		AppTestSupport.startServer();
		language("1");
		// A cold start: nothing has loaded the menu yet, so initBar asks getmiancategory for it.
		BaseActivity.categorylist.clear();
		final Activity page = Robolectric.buildActivity(FinancingActivity.class).setup().get();
		final ExpandableListView menu = (ExpandableListView) page.findViewById(R.id.expandableListView);
		page.findViewById(R.id.tv_menu).performClick();
		assertEquals(View.VISIBLE, menu.getVisibility());
		assertEquals(View.VISIBLE, page.findViewById(R.id.img_up).getVisibility());

		// Taken before the data arrives, so the later checks also show that this same adapter
		// reflects the list loaded afterwards.
		final ExpandableListAdapter groups = menu.getExpandableListAdapter();
		AppTestSupport.waitFor(() -> firstChildren().equals(MENU_ZH));
		// The counts line up with titles by index. Groups with 0 children are tapped as groups,
		// with child index -1 in tapMenu.
		int[] children = { 5, 4, 2, 2, 0, 3, 0, 0 };
		String[] titles = { "关于我们", "产品与服务", "配套支持", "卓越经营", "招贤纳士", "最新消息", "附近网点", "联系我们" };
		assertEquals(titles.length, groups.getGroupCount());
		for (int g = 0; g < titles.length; g++) {
			assertEquals(titles[g], ((CategoryOneEntity) groups.getGroup(g)).getTitel());
			assertEquals(children[g], groups.getChildrenCount(g));
		}
		assertEquals("董事长致辞", ((CategoryTwoEntity) groups.getChild(0, 1)).getTitel());

		// Group 0, child 1 must send id "102" and memuid 1. Opening it hides the menu and
		// collapses the group.
		assertOpens(AboutUsActivity.class, tapMenu(menu, 0, 1), "id", "102", "memuid", 1);
		assertEquals(View.GONE, menu.getVisibility());
		assertFalse(menu.isGroupExpanded(0));
		// Back from that page, one tap on the menu button opens the menu again.
		page.findViewById(R.id.tv_menu).performClick();
		assertEquals(View.VISIBLE, menu.getVisibility());
		// Here id is the int 2, unlike the string "2" the home grid sends for the same kind of
		// screen.
		assertOpens(ProductListActivity.class, tapMenu(menu, 1, 2), "id", 2);
		assertOpens(AboutUsActivity.class, tapMenu(menu, 2, 1), "id", "602", "memuid", 6);
		assertOpens(RunListActivity.class, tapMenu(menu, 3, 0), "id", "701", "memuid", 7, "title", "工程案例");
		assertOpens(NewsActivity.class, tapMenu(menu, 5, 1), "id", "6", "memuid", 9, "title", "行业动态");
		// Child -1 taps the group row itself; the recruit group carries only memuid 5.
		assertOpens(RecruitActivity.class, tapMenu(menu, 4, -1), "memuid", 5);
		assertOpens(SearchShopActivity.class, tapMenu(menu, 6, -1));
		assertOpens(Contact.class, tapMenu(menu, 7, -1));

		page.findViewById(R.id.iv_search).performClick();
		Dialog search = ShadowDialog.getLatestDialog();
		// With an empty field, search closes the dialog and starts nothing.
		search.findViewById(R.id.tv_search).performClick();
		assertFalse(search.isShowing());
		assertNull(shadowOf(page).getNextStartedActivity());
		page.findViewById(R.id.iv_search).performClick();
		search = ShadowDialog.getLatestDialog();
		((EditText) search.findViewById(R.id.et_search)).setText("装载机");
		search.findViewById(R.id.tv_search).performClick();
		assertOpens(SearchResultActivity.class, shadowOf(page).getNextStartedActivity(), "keyword", "装载机");
		assertFalse(search.isShowing());

		// The icon and the go-home text must each start HomeActivity.
		for (int home : new int[] { R.id.iv_icon, R.id.tv_go_home }) {
			page.findViewById(home).performClick();
			assertOpens(HomeActivity.class, shadowOf(page).getNextStartedActivity());
		}
	}
}
