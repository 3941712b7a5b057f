/*
 * Lists the PDFs the server reports for one machine and compartment, and downloads and opens the
 * one the user taps. onCreate reads machId and compartname from the starting intent, and initValue
 * posts them and fills list with rows that back SOSPdfListAdapter. A tap keeps the part of its row
 * before the first comma in pdfadd and calls downLoad. The download thread then builds the file
 * URL from pdfadd, saves the file under downloadDir if it is not already there, and hands the
 * local path to MuPDFActivity. Load and download failures end in a toast.
 */
package com.zalletix.em.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.privomex.lsh.R;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zalletix.em.adapter.SOSPdfListAdapter;
import com.zalletix.em.common.ApiClient;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SOSPdfListActivity extends BaseActionBarActivity {

	private ListView sospdf_listview;
	/**
	 * Each entry is the trimmed pdfadd value and the formatted creation day joined by a comma,
	 * e.g. "name.pdf,yyyy-MM-dd"; the adapter shows these strings and the click handler reads back
	 * the part before the comma.
	 */
	private List<String> list = new ArrayList<String>();
	private SOSPdfListAdapter sosPdfListAdapter;
	/**
	 * downloadDir ends in a slash because the file name is appended to it directly. pdfadd holds
	 * the most recently tapped file and is read by the download thread.
	 */
	private String machId , compartname , downloadDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/LSH/download/" ,
			pdfadd = "";
	private Thread downLoadThread;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sos_pdf_listview);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setTitle("PDF列表");
		actionBar.setDisplayHomeAsUpEnabled(true);
		
		Intent intent = getIntent();
		// Both ids must be set before initValue runs, because it sends them as the request
		// parameters.
		this.machId = intent.getStringExtra("machId");
		this.compartname = intent.getStringExtra("compartname");
		
		initValue();
		
		sospdf_listview = (ListView)this.findViewById(R.id.sospdf_listview);
		sospdf_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
				// Only element 0 is used; the date part after the comma is for display only.
				String[] arrStr = list.get(position).split(",");
				pdfadd = arrStr[0];
				// Each tap starts a fresh thread; downLoadThread only ever refers to the most
				// recent one.
				downLoad();
			}
			
		});
		
	}
	
	/**
	 * Posts machId and compartname. A header status of 1 turns each element of data into a list
	 * row. Any other status shows the server's errMsg, and a missing or mistyped field shows the
	 * generic query-error toast.
	 */
	public void initValue(){
		ApiClient apiClient = new ApiClient();
		RequestParams params= new RequestParams();
		params.put("machId", this.machId); 
		params.put("compartname", this.compartname);
		apiClient.post(SOSPdfListActivity.this, "http://203.0.113.10:8080/lshm_phone_web/getPdfbyCompart", params, new JsonHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				Toast.makeText(SOSPdfListActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(JSONObject jsonObject) {
				try {
					JSONObject header = jsonObject.getJSONObject("header");
					if(header.getInt("status") == 1){
						JSONArray data = jsonObject.getJSONArray("data");
						// Rows are appended without clearing list first, so each successful call
						// adds to the rows already held.
						for(int i = 0 ; i < data.length() ; i++){
							String str = data.getJSONObject(i).getString("pdfadd").trim();
							// createDate is read as epoch milliseconds, as java.util.Date expects,
							// and SimpleDateFormat renders it in the device's default time zone.
							long datenum = data.getJSONObject(i).getLong("createDate");
							SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
							Date date = new Date(datenum);
							str = str+","+sf.format(date);
							list.add(str);
						}
						
						// A new adapter is built on every successful load; an empty data array
						// gives an adapter with no rows.
						sosPdfListAdapter = new SOSPdfListAdapter(SOSPdfListActivity.this, list);
						sospdf_listview.setAdapter(sosPdfListAdapter);
					}else{
						Toast.makeText(SOSPdfListActivity.this, header.getString("errMsg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					Toast.makeText(SOSPdfListActivity.this, "查询出错", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}
		});
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home/up closes the activity and reports the item as handled; every other item is left to
		// the superclass.
		boolean isFinish = false;
		switch(item.getItemId()){
		case android.R.id.home:
			// app icon in action bar clicked; go home
			this.finish();
			isFinish = true;
            break;
		default:
			isFinish = super.onOptionsItemSelected(item);
		}
		return isFinish;
	}
	

	/** 以多线程的方式，下载pdf并打开 **/
	private Runnable fileDownRunnable = new Runnable() {

		@Override
		public void run() {
			// 下载文件的地址
			String downUrl = "http://203.0.113.10:8080/lshsosweb/pdf/"+pdfadd;
			// mkdirs creates the whole LSH/download chain when it is missing.
			File storagePath = new File(downloadDir);
			if (!storagePath.exists()) {
				storagePath.mkdirs();
			}
			// Takes everything after the last slash of the URL, so a pdfadd such as "dir/a.pdf" is
			// stored as "a.pdf" directly under downloadDir.
			String fileadd = downUrl.substring(downUrl.lastIndexOf("/") + 1);
			final String filePath = downloadDir + fileadd;
			File file = new File(filePath);//文件路径
			// An existing file is opened as-is and never downloaded again. A download is written to
			// a .tmp file first and renamed only once it is complete, so a failed one is fetched anew.
			if(file.exists()){
				// Uri.parse on a bare absolute path gives a URI without a scheme, and that is the
				// data MuPDFActivity receives.
				Uri path = Uri.parse(filePath);   
				Intent intent = new Intent(SOSPdfListActivity.this, MuPDFActivity.class);   
				intent.setAction(Intent.ACTION_VIEW);   
				intent.setData(path);   
				startActivity(intent);
				
			}else{
				try {
					URL url = new URL(downUrl);
					HttpURLConnection con = (HttpURLConnection) url.openConnection();
					con.getContentLength();// 根据响应获取文件大小

					InputStream is = con.getInputStream();
					// Copies the body in chunks of up to 1024 bytes. read returns -1 at end of
					// stream and may fill fewer bytes, so only the first len bytes of each chunk
					// are written.
					byte[] bs = new byte[1024];
					int len;
					OutputStream os = new FileOutputStream(filePath + ".tmp");
					// 开始读取
					while ((len = is.read(bs)) != -1) {
						os.write(bs, 0, len);
					}
					// 完毕，关闭所有链接
					os.close();
					is.close();
					// The rename makes the finished file visible to the exists() check above, so
					// later taps on the same entry open it without downloading.
					new File(filePath + ".tmp").renameTo(file);

					Uri path = Uri.parse(filePath);   
					Intent intent = new Intent(SOSPdfListActivity.this, MuPDFActivity.class);   
					intent.setAction(Intent.ACTION_VIEW);   
					intent.setData(path);   
					startActivity(intent);
					
				} catch (MalformedURLException e) {
					e.printStackTrace();
					runOnUiThread(downFailedRunnable);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					runOnUiThread(downFailedRunnable);
				} catch (IOException e) {
					e.printStackTrace();
					runOnUiThread(downFailedRunnable);
				}
			}
		}
	};
	
	/** 下载失败时提示 **/
	private Runnable downFailedRunnable = new Runnable() {

		@Override
		public void run() {
			Toast.makeText(SOSPdfListActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * Runs fileDownRunnable on its own thread so the network and file I/O stay off the UI thread;
	 * nothing waits for the thread or cancels it.
	 */
	public void downLoad(){
		downLoadThread = new Thread(fileDownRunnable);
        downLoadThread.start();	
	}

}
