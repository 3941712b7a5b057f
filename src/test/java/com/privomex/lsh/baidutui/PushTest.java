/*
 * Tests the screens a push opens. pushed builds PushNewaActivity from an Intent carrying objectid
 * and language, then waits for the body list's adapter, since the item arrives by request.
 * bodyRows flattens the rows into texts and image URLs and fills the given list with image views.
 * The news test also installs a ProxySelector to record which thread fetches the item, and
 * restores the previous selector in finally so later requests use it again.
 */
package com.privomex.lsh.baidutui;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;

import com.privomex.lsh.AppTestSupport;
import com.privomex.lsh.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.privomex.lsh.activity.CompanyScreensSupport.IMAGES;
import static com.privomex.lsh.activity.CompanyScreensSupport.bodyRows;
import static com.privomex.lsh.activity.CompanyScreensSupport.shownFromServer;
import static com.privomex.lsh.activity.CompanyScreensSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

/** Job 10, the screens a push opens: the pushed news item and the push result. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	/**
	 * A non-null adapter, not a row count, is the ready signal, so the wait also ends for an item
	 * that turns out to be empty.
	 */
	private static Activity pushed(String objectid, String language) throws Exception {
		Intent push = new Intent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
				.putExtra("objectid", objectid).putExtra("language", language);
		final Activity news = Robolectric.buildActivity(PushNewaActivity.class, push).setup().get();
		AppTestSupport.waitFor(() -> ((ListView) news.findViewById(R.id.detail_content)).getAdapter() != null);
		return news;
	}

	@Test
	public void pushedNewsShowsTheItemInTheLanguageOfThePush() throws Exception {
		AppTestSupport.startServer();
		// The item is fetched off the main thread.
		final ProxySelector proxies = ProxySelector.getDefault();
		final List<Thread> fetchers = new ArrayList<Thread>();
		// select records the calling thread only for the item endpoint and passes every call on to
		// the previous selector, so routing is unchanged.
		ProxySelector.setDefault(new ProxySelector() {
			public List<Proxy> select(URI uri) {
				if (uri.getPath().endsWith("/findPushmsginfoByid")) fetchers.add(Thread.currentThread());
				return proxies.select(uri);
			}

			public void connectFailed(URI uri, SocketAddress at, IOException e) {
				proxies.connectFailed(uri, at, e);
			}
		});
		Activity news;
		try {
			news = pushed("2", "0");
		} finally {
			ProxySelector.setDefault(proxies);
		}
		// Exactly one fetch happened, and it ran on a thread other than the main looper's.
		assertEquals(1, fetchers.size());
		assertNotSame(Looper.getMainLooper().getThread(), fetchers.get(0));
		assertEquals("Company Wins Quality Award", text(news, R.id.note));
		final List<ImageView> images = new ArrayList<ImageView>();
		assertEquals(Arrays.asList("The company wins a provincial quality award.", IMAGES + "news2.jpg"),
				bodyRows((ListView) news.findViewById(R.id.detail_content), images));
		// bodyRows filled images with the views of the image rows; each one must load from the
		// server.
		AppTestSupport.waitFor(() -> shownFromServer(images.toArray(new ImageView[0])));

		// Text and images keep their order.
		assertEquals(Arrays.asList("A new generation of fuel-saving wheel loaders was shown to a large crowd.",
				IMAGES + "news1.jpg", "It uses 10% less fuel.", IMAGES + "news2.jpg", "Ask us for details."),
				bodyRows((ListView) pushed("1", "0").findViewById(R.id.detail_content), images));

		// Item 404 is unknown. With language "1" the error toast is in Chinese, and the adapter is
		// set but holds no rows.
		Activity gone = pushed("404", "1");
		assertEquals("新闻不存在", ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((ListView) gone.findViewById(R.id.detail_content)).getAdapter().getCount());
	}

	@Test
	public void pushResultShowsItsText() {
		Activity result = Robolectric.buildActivity(PushResultActivity.class,
				new Intent().putExtra("pushresult", "绑定成功")).setup().get();
		assertEquals("绑定成功", text(result, R.id.push_textview));
	}
}
