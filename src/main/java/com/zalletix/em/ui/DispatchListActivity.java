/*
 * Shows the logged-in user's dispatch records. onCreate binds an empty list to the adapter and
 * posts the phone number stored on the application object, and the async JSON callback fills that
 * same list. A reply counts as good only when header.status is 1; otherwise header.errMsg is
 * toasted, and a missing key or a wrong type gives a data-error toast.
 */
package com.zalletix.em.ui;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.privomex.lsh.R;
import com.privomex.lsh.appliction.LshApplication;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zalletix.em.adapter.DispatchListAdapter;
import com.zalletix.em.common.ApiClient;
import com.zalletix.em.common.URLs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 报修记录：登录用户（按手机号）的派单列表
 */
public class DispatchListActivity extends BaseActionBarActivity {

	private ListView listView;
	private ProgressBar progress;
	/**
	 * Shared with the adapter, so rows change only by editing this list and then calling
	 * notifyDataSetChanged.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private DispatchListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.em_dispatch_list);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setTitle(getString(R.string.em_dispatch_list_title));
		actionBar.setDisplayHomeAsUpEnabled(true);

		listView = (ListView) findViewById(R.id.em_dispatch_listview);
		progress = (ProgressBar) findViewById(R.id.em_dispatch_list_progress);
		adapter = new DispatchListAdapter(this, list);
		listView.setAdapter(adapter);

		LshApplication ac = (LshApplication) this.getApplication();
		loadDispatchList(ac.phone);
	}

	private void loadDispatchList(String phone) {
		progress.setVisibility(View.VISIBLE);
		ApiClient client = new ApiClient();
		RequestParams params = new RequestParams();
		params.put("phone", phone);
		client.post(this, URLs.DISPATCH_LIST, params, new JsonHttpResponseHandler() {

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				// The spinner is hidden in both callbacks.
				progress.setVisibility(View.GONE);
				Toast.makeText(DispatchListActivity.this, R.string.em_main_network_error,
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(JSONObject response) {
				progress.setVisibility(View.GONE);
				try {
					JSONObject header = response.getJSONObject("header");
					if (header.getInt("status") == 1) {
						JSONArray data = response.getJSONArray("Data");
						// Rows are built in a separate list and swapped in only after all of them
						// parse, so a JSONException halfway leaves the previous rows showing.
						List<Map<String, Object>> tempList = new ArrayList<Map<String, Object>>();
						for (int i = 0; i < data.length(); i++) {
							JSONObject item = data.getJSONObject(i);
							Map<String, Object> map = new HashMap<String, Object>();
							// Copies every field as is, so the adapter sees the server's own key
							// names and value types, with JSON null kept as JSONObject.NULL.
							Iterator<String> keys = item.keys();
							while (keys.hasNext()) {
								String key = keys.next();
								map.put(key, item.get(key));
							}
							tempList.add(map);
						}
						list.clear();
						list.addAll(tempList);
						adapter.notifyDataSetChanged();
						// Attached only after a successful load, so before that an empty list
						// shows no empty-state view.
						listView.setEmptyView(findViewById(R.id.em_dispatch_list_empty));
					} else {
						Toast.makeText(DispatchListActivity.this, header.getString("errMsg"),
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					Toast.makeText(DispatchListActivity.this, R.string.em_main_data_error,
							Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// The up arrow just finishes this screen.
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
}
