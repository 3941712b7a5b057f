/*
 * Shows one machine's report for the previous day plus its S.O.S part list. onCreate reads the
 * Machine extra and computes yesterday's date once, using it for both the date label and the
 * request. It then starts two independent posts: loadDailyReport fills the hours and address views
 * behind the progress bar, and loadSOS fills the part list. Tapping a part opens
 * SOSPdfListActivity for that machine and part, and both replies are accepted only when
 * header.status is 1.
 */
package com.zalletix.em.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.privomex.lsh.R;
import com.privomex.lsh.appliction.LshApplication;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zalletix.em.bean.Machine;
import com.zalletix.em.common.ApiClient;
import com.zalletix.em.common.URLs;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 每日报告：机器前一天的工作小时和位置，以及机器的S.O.S部件（点击进入PDF列表）
 */
public class ReportDailyActivity extends BaseActionBarActivity {

	private Machine machine;
	private TextView smuView;
	private TextView addressView;
	private ProgressBar progress;
	private ListView sosListView;
	private List<String> compartList = new ArrayList<String>();
	private ArrayAdapter<String> sosAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.em_report_daily);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setTitle(getString(R.string.em_report_daily_title));
		actionBar.setDisplayHomeAsUpEnabled(true);

		// A missing extra leaves machine null, and the first getMachineNO call below then throws.
		machine = (Machine) getIntent().getSerializableExtra("machine");

		// 前一天的时间
		Calendar cal = Calendar.getInstance();
		// Calendar.add rolls over month and year boundaries, so the first day of a month yields
		// the last day of the month before.
		cal.add(Calendar.DATE, -1);
		// Formatted in the device's default time zone as year-month-day with zero padding, and the
		// same string is sent to the server.
		String last = new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());

		((TextView) findViewById(R.id.em_report_machine)).setText(machine.getMachineNO() + "("
				+ machine.getMachineCategory() + ")  " + machine.getMachineType());
		((TextView) findViewById(R.id.em_report_date)).setText(last);
		smuView = (TextView) findViewById(R.id.em_report_smu);
		addressView = (TextView) findViewById(R.id.em_report_address);
		progress = (ProgressBar) findViewById(R.id.em_report_progress);
		sosListView = (ListView) findViewById(R.id.em_report_sos_listview);
		sosAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, compartList);
		sosListView.setAdapter(sosAdapter);
		sosListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ReportDailyActivity.this, SOSPdfListActivity.class);
				intent.putExtra("machId", machine.getMachineNO());
				// Reads from the list backing the adapter, so the position matches the row shown.
				intent.putExtra("compartname", compartList.get(position));
				startActivity(intent);
			}
		});

		// The two requests run independently, and the progress bar tracks only the daily report.
		loadDailyReport(last);
		loadSOS();
	}

	/**
	 * 前一天的日报：参数与DispatchActivity相同
	 */
	private void loadDailyReport(String date) {
		progress.setVisibility(View.VISIBLE);
		ApiClient client = new ApiClient();
		RequestParams params = new RequestParams();
		params.put("CUNO", ((LshApplication) getApplication()).CUNO);
		params.put("machineNO", machine.getMachineNO());
		params.put("date", date);
		client.post(this, URLs.GET_DAILY_REPORT, params, new JsonHttpResponseHandler() {

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				progress.setVisibility(View.GONE);
				Toast.makeText(ReportDailyActivity.this, R.string.em_main_network_error,
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(JSONObject response) {
				progress.setVisibility(View.GONE);
				try {
					JSONObject header = response.getJSONObject("header");
					if (header.getInt("status") == 1) {
						// Unlike the dispatch list, Data here is a single object, not an array.
						JSONObject data = response.getJSONObject("Data");
						String smu = data.getString("smu");
						String address = data.getString("address");
						// org.json turns a JSON null into the text "null", so a missing value
						// shows 0 or the none placeholder instead.
						smuView.setText("null".equals(smu) ? "0" : smu);
						addressView.setText("null".equals(address) ? getString(R.string.em_report_none) : address);
					} else {
						Toast.makeText(ReportDailyActivity.this, header.getString("errMsg"),
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					Toast.makeText(ReportDailyActivity.this, R.string.em_main_data_error,
							Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 机器的S.O.S部件
	 */
	private void loadSOS() {
		ApiClient client = new ApiClient();
		RequestParams params = new RequestParams();
		params.put("machineNO", machine.getMachineNO());
		client.post(this, URLs.CSR_MACHINE_SOS, params, new JsonHttpResponseHandler() {

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				// No progress bar belongs to this request, so a failure only toasts.
				Toast.makeText(ReportDailyActivity.this, R.string.em_main_network_error,
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(JSONObject response) {
				try {
					JSONObject header = response.getJSONObject("header");
					if (header.getInt("status") == 1) {
						// This reply uses a lower-case "data" key holding an array of objects that
						// each have a compartname field.
						JSONArray data = response.getJSONArray("data");
						List<String> tempList = new ArrayList<String>();
						for (int i = 0; i < data.length(); i++) {
							tempList.add(data.getJSONObject(i).getString("compartname"));
						}
						// Swapped in only after the whole array parses, so a bad entry keeps the
						// old list.
						compartList.clear();
						compartList.addAll(tempList);
						sosAdapter.notifyDataSetChanged();
						// Attached only after success, so the empty-state view appears only once
						// an empty part list has actually loaded.
						sosListView.setEmptyView(findViewById(R.id.em_report_sos_empty));
					} else {
						Toast.makeText(ReportDailyActivity.this, header.getString("errMsg"),
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					Toast.makeText(ReportDailyActivity.this, R.string.em_main_data_error,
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
