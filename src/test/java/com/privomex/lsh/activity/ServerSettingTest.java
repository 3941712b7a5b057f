/*
 * Checks that the app's two request paths reach the server started by AppTestSupport.startServer.
 * The first is HomeActivity's menu load, seen through the static category list and the
 * serviceIsError flag. The second is a direct ApiClient login post whose JSON reply is caught by a
 * handler. Both replies arrive asynchronously, so each check polls with waitFor.
 */
package com.privomex.lsh.activity;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.privomex.lsh.AppTestSupport;
import com.zalletix.em.common.ApiClient;
import com.zalletix.em.common.URLs;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The server setting: the app's own requests reach the stand-in and come back parsed. */
@RunWith(RobolectricTestRunner.class)
public class ServerSettingTest {

	@Test
	public void companyAndEmRequestsReachTheStandIn() throws Exception {
		AppTestSupport.startServer();
		Robolectric.buildActivity(HomeActivity.class).setup();
		AppTestSupport.waitFor(() -> !BaseActivity.categorylist.get(0).getChildlist().isEmpty());
		assertFalse(MyBaseActivity.serviceIsError);

		// The AtomicReference carries the reply from the handler's callback to the waitFor check.
		final AtomicReference<JSONObject> reply = new AtomicReference<JSONObject>();
		RequestParams params = new RequestParams();
		params.put("phone", "13800000001");
		params.put("pwd", "wrong");
		new ApiClient().post(RuntimeEnvironment.getApplication(), URLs.LOGIN, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				reply.set(response);
			}
		});
		AppTestSupport.waitFor(() -> reply.get() != null);
		// A wrong password still yields a parsed reply. Status 0 in its header shows the request
		// arrived and the JSON was read.
		assertEquals(0, reply.get().getJSONObject("header").getInt("status"));
	}
}
