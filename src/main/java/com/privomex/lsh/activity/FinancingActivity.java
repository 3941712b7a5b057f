/*
 * Shows a fixed title, image and text in the about-us layout and, meanwhile, requests a detail
 * record by menu id and detail id. The response is parsed for its status code and error message,
 * and any error message is shown as a toast. Nothing from the response is written to the views.
 */
package com.privomex.lsh.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Xml;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.privomex.lsh.R;
import com.privomex.lsh.utils.CommonUtil;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FinancingActivity extends BaseActivity implements OnClickListener {

	private ImageView img;
	private TextView title,content;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);

		// A missing "memuid" extra falls back to 2 and is sent as its decimal string, e.g. "2". A
		// missing "id" extra leaves detailId null, which is still put into the request parameters.
		int memuid = getIntent().getIntExtra("memuid", 2);// 默认读2号栏目数据
		String detailId = getIntent().getStringExtra("id");
		getDetail(memuid + "", detailId);
		initViews();
		initBar();

	}

	private void initViews() {
		title = (TextView) findViewById(R.id.title);
		title.setText("融资租赁");
		img = (ImageView) findViewById(R.id.img);
		content = (TextView) findViewById(R.id.content);
		img.setImageResource(R.drawable.financing);// 设置图片
		content.setText("融资租赁");


	}

	@Override
	public void onClick(View v) {

	}

	private void getDetail(final String menuId, final String detailId) {
		final Map<String, String> params = new HashMap<String, String>();
		params.put("menuid", menuId);
		params.put("id", detailId);
		new AsyncTask<String, String, String>() {
			private String result;

			protected void onPreExecute() {
			}

			@Override
			protected String doInBackground(String... strings) {
				result = CommonUtil.getConnectionData("getsubcategorydetial",
						params);
				return "";
			}

			protected void onPostExecute(String info) {
				// The inherited serviceIsError flag takes priority: when it is set, only a
				// connection error toast appears. Otherwise a non-empty response goes to
				// parseDetailXml.
				if (serviceIsError) {
					CommonUtil
							.toast(FinancingActivity.this,
									getResources().getString(
											R.string.connection_error));
				} else if (!CommonUtil.isEmpty(result)) {
					parseDetailXml(result, menuId);
				}
			};
		}.execute(null, null, null);
	}

	/**
	 * Returns true only when a returncode element's text is "1". Because the return sits inside
	 * finally, any exception thrown while parsing ends the method with the status found so far,
	 * which is why the finally warning is suppressed.
	 */
	@SuppressWarnings("finally")
	protected boolean parseDetailXml(String xmlStr, String menuId) {
		boolean result = false;
		XmlPullParser parser = Xml.newPullParser();
		try {
			try {
				parser.setInput(new StringReader(xmlStr));
				int evt = parser.getEventType();
				while (evt != XmlPullParser.END_DOCUMENT) {
					switch (evt) {
						case XmlPullParser.START_TAG:
							String tag = parser.getName();
							if (tag != null && "returncode".equals(tag)) {
								String code = parser.nextText();
								if ("1".equals(code)) {
									result = true;
								}
							}
							if (tag != null && "errormsg".equals(tag)) {
								String errormsg = parser.nextText();
								CommonUtil.toast(this, errormsg);
							}

							if (tag != null && "returninfo".equals(tag)) {
								String returninfo = parser.nextText();
								try {
									// returninfo is only checked to be a JSON array; a parse
									// failure is printed and scanning continues.
									new JSONArray(returninfo);

								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							break;
					}
					evt = parser.next();
				}
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} finally {
			return result;
		}
	}
}
