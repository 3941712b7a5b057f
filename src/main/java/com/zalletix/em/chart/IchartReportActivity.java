/*
 * Shows a monthly work report for one machine. It takes the Machine from the launching intent and
 * the customer and service-rep details from the application object, then posts a request for the
 * report data. On success it registers a JSinterface holding the JSON reply as "myObject" and
 * loads a bundled chart page that reads the data through it. On failure it loads a bundled error
 * page instead. Either outcome dismisses the progress dialog shown while the request runs.
 */
package com.zalletix.em.chart;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.privomex.lsh.R;
import com.privomex.lsh.appliction.LshApplication;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zalletix.em.bean.Machine;
import com.zalletix.em.common.ApiClient;
import com.zalletix.em.ui.BaseActionBarActivity;

import org.json.JSONObject;

public class IchartReportActivity extends BaseActionBarActivity {
	private WebView wv;
	private Handler handler = new Handler();
	/**
	 * Set once in onCreate, 1 for landscape and 0 for portrait, and handed to JSinterface to size
	 * the charts; nothing updates it later.
	 */
	private int flag = 0;
	Machine machine;
	private String CSRName,CSRMobileNO,custom;
	private ProgressDialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ichartreport);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setTitle("机器工作月报");
		actionBar.setDisplayHomeAsUpEnabled(true);		
		// getJsonData calls getMachineNO on this, so the launching intent must carry a Machine
		// under "machine".
		machine = (Machine)getIntent().getSerializableExtra("machine");
		LshApplication ac = (LshApplication)this.getApplication();
		CSRName = ac.CSRName;
		CSRMobileNO = ac.CSRMobileNO;
		custom = ac.name;
		wv = (WebView) this.findViewById(R.id.wv);
		wv.getSettings().setJavaScriptEnabled(true);
		wv.getSettings().setUseWideViewPort(true);
		wv.getSettings().setSupportZoom(true);
		wv.getSettings().setBuiltInZoomControls(true);
		wv.getSettings().setLoadWithOverviewMode(true);
		wv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		// 将网页中的 alert 显示为原生对话框
		wv.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					final JsResult result) {
				// Returning true tells the WebView this alert is handled here. The page's alert
				// call stays blocked until result.confirm runs, which is why the dialog cannot be
				// cancelled without pressing ok.
				AlertDialog.Builder b = new AlertDialog.Builder(
						IchartReportActivity.this).setTitle("alert").setMessage(
						message).setPositiveButton("ok",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								result.confirm();
							}
						});
				b.setCancelable(false);
				b.create();
				b.show();
				return true;
			}
		});
		
		// Only landscape or portrait start the request; any other orientation value leaves the
		// WebView empty.
		if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
			flag = 1;
			getJsonData();
		}else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {  
			flag = 0;
			getJsonData();
		}
	}
	 /**
	  * Only logs the new orientation; flag and the loaded chart keep the values chosen in
	  * onCreate.
	  */
	 public void onConfigurationChanged(Configuration newConfig) {
	        super.onConfigurationChanged(newConfig);
	        Log.i("--Main--", "onConfigurationChanged");
	        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {  
	            Log.i("IchartReportActivity", "当前屏幕为横屏");
	        } else {  
	        	Log.i("IchartReportActivity", "当前屏幕为竖屏");
	        }  
	    }  

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	public void getJsonData() {
		RequestParams params = new RequestParams();
		params.put("serial",machine.getMachineNO());
		params.put("custom", custom);
		ApiClient client = new ApiClient();
		dialog = ProgressDialog.show(this, "请稍等...", "获取数据中...", true);
		client.post(IchartReportActivity.this,
				"http://203.0.113.10:8080/LSHMReportServer/report",
				params,
				new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(JSONObject jsonObject) {
					// The interface is added before the page loads, because an injected object is
					// visible only to pages loaded after it is added.
					wv.addJavascriptInterface(new JSinterface(IchartReportActivity.this,
							handler, wv, flag, jsonObject, machine, custom,CSRName,CSRMobileNO), "myObject");
					wv.loadUrl("file:///android_asset/report_chart.html");
					dialog.dismiss();
					dialog = null;
				}
				@Override
				public void onFailure(Throwable error, String errorResponse) {
					super.onFailure(error, errorResponse);
					wv.loadUrl("file:///android_asset/error.html");
					dialog.dismiss();
					dialog = null;
				}
				
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}

	}


}
