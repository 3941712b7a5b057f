package com.zalletix.em.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Wraps one AsyncHttpClient with a 20 s timeout, using the system HTTP proxy when one is set (port
 * defaults to 80).
 */
public class ApiClient {
	private AsyncHttpClient client = new AsyncHttpClient();
	private AsyncHttpResponseHandler sending;
	public ApiClient(){
		client.setTimeout(20 * 1000);
		String proxyHost = System.getProperty("http.proxyHost");
		if (proxyHost != null) {
			client.setProxy(proxyHost, Integer.parseInt(System.getProperty("http.proxyPort", "80")));
		}
		// loopj 1.4.4 reaches a handler only through a WeakReference while its reply waits for the
		// main thread, so a garbage collection in between drops the reply. Each request keeps its
		// handler until the main thread has taken the reply.
		client.setThreadPool(new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS, new SynchronousQueue<Runnable>()) {
			@Override
			public void execute(final Runnable request) {
				// client.get/post submit the task synchronously right after sending is set, so
				// each task captures its own handler.
				final AsyncHttpResponseHandler handler = sending;
				super.execute(new Runnable() {
					public void run() {
						request.run();
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							public void run() {
								// This call only keeps the handler reachable. It is posted after
								// the request, so it queues behind the reply.
								handler.hashCode();
							}
						});
					}
				});
			}
		});
	}
	public void get(Context context, String url,
			RequestParams params, AsyncHttpResponseHandler responseHandler) {
        // Every request adds "cpwd" into the caller's params object.
        params.put("cpwd","YOUR_CPWD");
		sending = responseHandler;
		client.get(context, url, params, responseHandler);
}
	
	public void post(Context context, String url,
			RequestParams params, AsyncHttpResponseHandler responseHandler) {
		params.put("cpwd","YOUR_CPWD");
		sending = responseHandler;
		client.post(context, url, params, responseHandler);
	}
	public void cancel(Context context){
		client.cancelRequests(context, true);
	}

}
