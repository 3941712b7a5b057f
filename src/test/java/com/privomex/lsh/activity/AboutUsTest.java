package com.privomex.lsh.activity;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;

import com.privomex.lsh.AppTestSupport;
import com.privomex.lsh.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.privomex.lsh.activity.CompanyScreensSupport.MENU_ZH;
import static com.privomex.lsh.activity.CompanyScreensSupport.firstChildren;
import static com.privomex.lsh.activity.CompanyScreensSupport.language;
import static com.privomex.lsh.activity.CompanyScreensSupport.shownFromServer;
import static com.privomex.lsh.activity.CompanyScreensSupport.tap;
import static com.privomex.lsh.activity.CompanyScreensSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 4, the about-us pages (menus 1 and 6), and job 8, the financing page. */
@RunWith(RobolectricTestRunner.class)
public class AboutUsTest {

	private static Activity page(Intent intent) throws Exception {
		final Activity page = Robolectric.buildActivity(AboutUsActivity.class, intent).setup().get();
		final ImageView img = (ImageView) page.findViewById(R.id.img);
		// Either condition ends the wait; a missing page never loads an image, so without the
		// toast check it would time out.
		AppTestSupport.waitFor(() -> shownFromServer(img) || ShadowToast.shownToastCount() > 0);
		return page;
	}

	private static String body(Activity page) {
		// Reads the last HTML passed through loadDataWithBaseURL, which is how the body reaches
		// the web view.
		return shadowOf((WebView) page.findViewById(R.id.detail_content)).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void aboutPagesShowTitleImageAndBodyOfTheirMenu() throws Exception {
		AppTestSupport.startServer();
		// "1" selects Chinese, so the titles and bodies checked are the Chinese ones in MENU_ZH.
		language("1");
		// Opened as the home grid opens them, with the first child of menu groups 0 and 2.
		Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		final GridView grid = (GridView) home.findViewById(R.id.gridview);
		// The grid opens pages from the loaded category menu, so it is tapped only after the menu
		// has arrived.
		AppTestSupport.waitFor(() -> firstChildren().equals(MENU_ZH));
		Activity profile = page(tap(grid, 0));
		assertEquals("企业简介", text(profile, R.id.title));
		assertTrue(body(profile), body(profile).contains("公司专业研发、制造和销售装载机"));

		Activity lease = page(tap(grid, 2));
		assertEquals("融资租赁", text(lease, R.id.title));
		assertTrue(body(lease), body(lease).contains("首付低至20%，最长36期分期付款。"));

		// Opens a page directly by content id; content 109 has text between two pictures, and that
		// text must survive in the body.
		Activity pictures = page(new Intent().putExtra("id", "109").putExtra("memuid", 1));
		assertTrue(body(pictures), body(pictures).contains("两图之间的文字"));

		Activity missing = page(new Intent().putExtra("id", "999").putExtra("memuid", 1));
		assertEquals("内容不存在", ShadowToast.getTextOfLatestToast());
		assertEquals("", text(missing, R.id.title));
	}

	@Test
	public void financingPageShowsItsFixedTextAndPicture() {
		AppTestSupport.startServer();
		// No server wait is needed, since the text and picture come from the app's own resources.
		Activity page = Robolectric.buildActivity(FinancingActivity.class, new Intent()).setup().get();
		assertEquals("融资租赁", text(page, R.id.title));
		assertEquals("融资租赁", text(page, R.id.content));
		ImageView img = (ImageView) page.findViewById(R.id.img);
		assertEquals(R.drawable.financing, shadowOf(img.getDrawable()).getCreatedFromResId());
	}
}
