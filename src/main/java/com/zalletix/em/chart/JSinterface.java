/*
 * Passes the report JSON to the chart page. init, getW and getH are annotated so the page's script
 * can call them. init answers by running three javascript: URLs that push column, line and table
 * data along with machine, customer and service-rep details. Chart sizes come from screen pixels
 * and flag. All data comes from the JSONObject, Machine and strings given to the nine-argument
 * constructor; the four-argument form leaves them null.
 */
package com.zalletix.em.chart;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.zalletix.em.bean.Machine;
import com.zalletix.em.common.PhoneInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSinterface {
	private Context mContext = null;
	private Handler mHandler = null;
	private WebView mView;
	/**
	 * Captured at construction, so setTableData gets the two-digit month of that moment, such as
	 * "03".
	 */
	private Date date = new Date();
	private JSONObject jsonObject = null;
	private int flag;
	private Machine machine;
	private String custom,CSRName,CSRMobileNO;
	private Random random = new Random();
	public JSinterface(Context context, Handler handler, WebView wv,
			int flag) {
		this.mContext = context;
		this.mHandler = handler;
		this.mView = wv;
		this.flag = flag;
	}
	public JSinterface(Context context, Handler handler, WebView wv,
			int flag,JSONObject jsonObject,Machine machine,String custom,String CSRName,String CSRMobileNO) {
		this.mContext = context;
		this.mHandler = handler;
		this.mView = wv;
		this.flag = flag;
		this.jsonObject = jsonObject;
		this.machine = machine;
		this.custom = custom;
		this.CSRName = CSRName;
		this.CSRMobileNO = CSRMobileNO;
	}

	@JavascriptInterface
	public void init() {
		// Bridge calls arrive on a WebView background thread, so the loadUrl calls are posted
		// through the handler, which the activity creates on the main thread.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mView.loadUrl("javascript:setColunmData('" + jsEscape(getJsonStr())+ "',"+flag+")");
				mView.loadUrl("javascript:setLineData('" + jsEscape(getJsonStrLine())+"','"+jsEscape(getJsonLaber()) + "',"+flag+")");
				SimpleDateFormat sf = new SimpleDateFormat("MM");
				String dateStr =  sf.format(date);
				mView.loadUrl("javascript:setTableData('" + jsEscape(getJsonTableData())+"','"+ jsEscape(machine.getMachineNO())+"','"+jsEscape(machine.getMachineType())+"','"+jsEscape(custom)+"','"+jsEscape(CSRName)+"','"+jsEscape(CSRMobileNO)+"','"+dateStr+"','"+getFontSize()+"')");

			}
		});

	}

	// 转义后放入 JS 单引号字符串，null 仍写作 "null"
	private static String jsEscape(Object value) {
		return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'")
				.replace("\n", "\\n").replace("\r", "\\r");
	}

	/**
	 * Scales 90 by screen width over 1280, so a 720-pixel-wide screen gives 50px.
	 */
	public String getFontSize() {
		return PhoneInfo.getFontSize(mContext, flag, 90)+"px";
	}
	
	/**
	 * Adds 250 to the adjusted width, so a portrait screen 1080 pixels wide gives 1330.
	 */
	@JavascriptInterface
	public int getW() {
		return px2dipW(mContext.getResources().getDisplayMetrics().widthPixels)+250;
	}

	@JavascriptInterface
	public int getH() {
		return px2dipH(mContext.getResources().getDisplayMetrics().heightPixels);
	}

	/**
	 * Flag 1 raises the width to at least 1280 and multiplies wider screens by 1.2, so 1920 gives
	 * 2304. Flag 0 raises the width to at least 720. Only other flags multiply by density.
	 */
	public int px2dipW(float pxValue) {
		float scale = mContext.getResources().getDisplayMetrics().density;
		Log.i("width", pxValue+"---"+pxValue * scale);
		if(flag == 1){
			return  (int)(pxValue<1280?1280:pxValue*1.2);
		}else if(flag == 0){
			return (int)(pxValue<720?720:pxValue);
		}else{
			return (int) (pxValue * scale);
		}
		
	}

	/**
	 * Flag 1 divides by density minus 0.5 and adds 190, so 1080 at density 3 gives 622. Flag 0
	 * divides by density plus 0.5, so 1920 at density 3 gives 548.
	 */
	public int px2dipH(float pxValue) {
		float scale = mContext.getResources().getDisplayMetrics().density;
		Log.i("height", pxValue+"---"+(int) (pxValue / scale + 0.5f));
		if(flag == 1){
			return (int)(pxValue/(scale-0.5)+190);
		}else if(flag == 0){
			return (int)(pxValue/(scale+0.5));
		}else{
			return (int) (pxValue / scale);
		}
	}

	public void setValue(String label, String percent) {
		Toast.makeText(mContext, label + " " + percent + "%",
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * Returns null when colunmData is missing or is not an array, and init then sends the text
	 * null.
	 */
	public String getJsonStr() {
		JSONArray js_data_array  = new JSONArray();
		try {
			 js_data_array = jsonObject.getJSONArray("colunmData");
		} catch (JSONException e) {
			e.printStackTrace();
			js_data_array = null;
		}
		return js_data_array == null ? null : js_data_array.toString();
	}

	private String getJsonStrLine() {
		String stringData = "";
		try {
			stringData = jsonObject.getString("lineData");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return stringData;
	}

	private String getJsonLaber() {
		String labers = "";
		try {
			labers = jsonObject.getString("labers");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return labers;
	}

	private String getJsonTableData() {
		JSONObject json  = new JSONObject();
		try {
			json = jsonObject.getJSONObject("serialObj");
		} catch (JSONException e) {
			e.printStackTrace();
			json = null;
		}
		
		return json == null ? null : json.toString();
	}

}
