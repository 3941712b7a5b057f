/*
 * Checks the news list, news detail and search results screens against the local server, in
 * language "1". Each test builds its screen from an intent and waits for the list to fill. It
 * compares row texts through the titles helper, taps a row, builds the detail screen from the
 * intent that tap produced, and checks what that screen shows.
 */
package com.privomex.lsh.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.privomex.lsh.AppTestSupport;
import com.privomex.lsh.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.privomex.lsh.activity.CompanyScreensSupport.IMAGES;
import static com.privomex.lsh.activity.CompanyScreensSupport.assertOpens;
import static com.privomex.lsh.activity.CompanyScreensSupport.bodyRows;
import static com.privomex.lsh.activity.CompanyScreensSupport.language;
import static com.privomex.lsh.activity.CompanyScreensSupport.shownFromServer;
import static com.privomex.lsh.activity.CompanyScreensSupport.tap;
import static com.privomex.lsh.activity.CompanyScreensSupport.text;
import static org.junit.Assert.assertEquals;

/** Job 5, the news list and detail, and job 6, the search results. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

	/**
	 * Builds each row with a null convertView and reads its tv_title, so the result follows
	 * adapter order.
	 */
	private static List<String> titles(ListView list) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			titles.add(text(list.getAdapter().getView(i, null, list), R.id.tv_title));
		}
		return titles;
	}

	@Test
	public void newsListShowsOneCategoryAndItsItemsOpenAsTextAndImageRows() throws Exception {
		AppTestSupport.startServer();
		language("1");
		// As home grid item 5 opens it.
		Intent start = new Intent().putExtra("id", "5").putExtra("title", "促销活动").putExtra("memuid", 9);
		Activity news = Robolectric.buildActivity(NewsActivity.class, start).setup().get();
		final ListView list = (ListView) news.findViewById(R.id.lv_news);
		// The list fills asynchronously, so checks must wait until at least one row exists.
		AppTestSupport.waitFor(() -> list.getAdapter().getCount() > 0);
		// The header shows the category name loaded for id "5", not the "title" extra that was
		// passed in.
		assertEquals("公司新闻", text(news, R.id.title));
		assertEquals(Arrays.asList("新品装载机发布会成功举行", "公司荣获质量奖", "海外服务中心开业"), titles(list));
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("2024-03-18", text(first, R.id.tv_time));
		assertEquals("公司发布新一代节能装载机", text(first, R.id.tv_note));

		Intent open = tap(list, 0);
		// From the news list, the detail intent carries the list's title extra rather than the
		// item's own title.
		assertOpens(NewsDetialActivity.class, open, "title", "促销活动");
		Activity detail = Robolectric.buildActivity(NewsDetialActivity.class, open).setup().get();
		assertEquals("新品装载机发布会成功举行", text(detail, R.id.note));
		assertEquals("2024-03-18", text(detail, R.id.time));
		// The back label shows that passed title.
		assertEquals("促销活动", text(detail, R.id.back));
		final List<ImageView> images = new ArrayList<ImageView>();
		// bodyRows returns the body's text pieces and image URLs in order and collects the image
		// views into images. The wait then needs every image to have been shown from the server.
		assertEquals(Arrays.asList("公司发布新一代节能装载机，现场观众踊跃。", IMAGES + "news1.jpg", "新产品油耗降低10%。",
				IMAGES + "news2.jpg", "欢迎咨询。"), bodyRows((ListView) detail.findViewById(R.id.detail_content), images));
		AppTestSupport.waitFor(() -> shownFromServer(images.toArray(new ImageView[0])));
	}

	@Test
	public void searchResultsListTheMatchingNewsAndOpenTheirDetail() throws Exception {
		AppTestSupport.startServer();
		language("1");
		Activity results = Robolectric.buildActivity(SearchResultActivity.class,
				new Intent().putExtra("keyword", "装载机")).setup().get();
		final ListView list = (ListView) results.findViewById(R.id.lv_about);
		AppTestSupport.waitFor(() -> list.getAdapter().getCount() > 0);
		// The keyword is shown wrapped in double quotes.
		assertEquals("\"装载机\"", text(results, R.id.tv_keyword));
		assertEquals(Arrays.asList("新品装载机发布会成功举行", "媒体走进生产基地"), titles(list));

		// From search results, the title extra is the item's own title, unlike the news list.
		Intent open = tap(list, 1);
		assertOpens(NewsDetialActivity.class, open, "title", "媒体走进生产基地");
		Activity detail = Robolectric.buildActivity(NewsDetialActivity.class, open).setup().get();
		assertEquals("媒体走进生产基地", text(detail, R.id.note));
		assertEquals("2024-03-10", text(detail, R.id.time));
		// An item with no body gives the detail list zero rows.
		assertEquals(0, ((ListView) detail.findViewById(R.id.detail_content)).getAdapter().getCount());
	}
}
