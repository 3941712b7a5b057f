package com.zalletix.em.common;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class ApiClient {
	private AsyncHttpClient client = new AsyncHttpClient();
	public ApiClient(){
		client.setTimeout(20 * 1000);
		String proxyHost = System.getProperty("http.proxyHost");
		if (proxyHost != null) {
			client.setProxy(proxyHost, Integer.parseInt(System.getProperty("http.proxyPort", "80")));
		}
	}
	public void get(Context context, String url,
			RequestParams params, AsyncHttpResponseHandler responseHandler) {
        params.put("cpwd","YOUR_CPWD");
		client.get(context, url, params, responseHandler);
}
	
	public void post(Context context, String url,
			RequestParams params, AsyncHttpResponseHandler responseHandler) {
		params.put("cpwd","YOUR_CPWD");
		client.post(context, url, params, responseHandler);
	}
	public void cancel(Context context){
		client.cancelRequests(context, true);
	}

}
