/*
 * Shows a list of news items fetched for the menu id and item id passed in the launching intent,
 * and sends taps on the bottom tabs, the back icon and the list rows to other screens. onCreate
 * starts a background request through getChildDetail before setupView builds the adapter. The
 * request's onPostExecute runs on the UI thread after onCreate has returned, where parseListXml
 * fills the shared newslist and sets the title view before the adapter is notified. The phone
 * popup's views are created in showpopPhone and read back by onClick when its numbers or its
 * dismiss button are tapped, while the header language toggle writes a preference and relaunches
 * the app.
 */
package com.privomex.lsh.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.privomex.lsh.R;
import com.privomex.lsh.adapter.SearchNewsAdapter;
import com.privomex.lsh.model.NewsEntity;
import com.privomex.lsh.utils.CommonUtil;
import com.privomex.lsh.utils.SharedPreferencesUtils;
import com.privomex.lsh.view.CustomDialog;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 新闻列表界面
 */
public class NewsActivity extends BaseActivity implements View.OnClickListener {

	private TextView tab_home, tab_my, tab_phone, tab_store,
			tab_wechat, phone_d, title, phone_z;
	private Button phone_but;
	private ImageView ib_img_fh;
	private PopupWindow popupWindow;
	/**
	 * This list instance is passed to SearchNewsAdapter in setupView; parseListXml appends to it
	 * and the adapter is then notified, so rows appear without a new adapter.
	 */
	private List<NewsEntity> newslist = new ArrayList<NewsEntity>();
	private SearchNewsAdapter adapter;
	private ListView lv_news;
	/**
	 * Holds the last tel: URI built in onClick; it is only used to start the call intent.
	 */
	private Uri uri;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news);
		// Defaults to 2 when the intent has no "memuid" extra; it is sent as the "menuid"
		// parameter after string conversion, so 2 becomes "2".
		int memuid = getIntent().getIntExtra("memuid", 2);
		Log.e("id", memuid + "," + getIntent().getStringExtra("id"));
		// Calling this before setupView works because the result reaches onPostExecute on the UI
		// thread only after onCreate has finished and the adapter and title view exist.
		getChildDetail(memuid + "", getIntent().getStringExtra("id"));
		setupView();
		initBar();

		LinearLayout language_layout = (LinearLayout) findViewById(R.id.language_layout);

		language_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String language_str = SharedPreferencesUtils.getParam(
						getApplicationContext(), "language", "")
						.toString();
				// Toggles the stored value between "0" and "1"; any other value, including the ""
				// default, is left unchanged, but the app is relaunched either way.
				if (language_str.equals("0")) {

					SharedPreferencesUtils.setParam(getApplicationContext(),
							"language", "1");

				} else if (language_str.equals("1")
						|| language_str == null) {

					SharedPreferencesUtils.setParam(getApplicationContext(),
							"language", "0");
				}
				// FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing instance of the
				// launch activity in this task.
				Intent i = getBaseContext().getPackageManager()
						.getLaunchIntentForPackage(
								getBaseContext().getPackageName());
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			}
		});

	}

	private void setupView() {
		ScrollView scrollview = (ScrollView) findViewById(R.id.scrollview);
		scrollview.smoothScrollTo(0, 0);
		title = (TextView) findViewById(R.id.title);
		tab_home = (TextView) findViewById(R.id.tab_home);
		tab_my = (TextView) findViewById(R.id.tab_my);
		tab_phone = (TextView) findViewById(R.id.tab_phone);
		tab_store = (TextView) findViewById(R.id.tab_store);
		tab_wechat = (TextView) findViewById(R.id.tab_wechat);
		// Marks the "my" tab as the current tab on this screen.
		tab_my.setSelected(true);
		tab_my.setTextColor(getResources().getColor(R.color.tab_text_bg));
		ib_img_fh = (ImageView) findViewById(R.id.ib_img_fh);
		ib_img_fh.setOnClickListener(this);
		tab_home.setOnClickListener(this);
		tab_my.setOnClickListener(this);
		tab_phone.setOnClickListener(this);
		tab_store.setOnClickListener(this);
		tab_wechat.setOnClickListener(this);
		adapter = new SearchNewsAdapter(this, newslist);
		lv_news = (ListView) findViewById(R.id.lv_news);
		lv_news.setAdapter(adapter);
		// The tapped position is used directly as an index into newslist.
		lv_news.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.setClass(NewsActivity.this, NewsDetialActivity.class);
				// Passes this screen's own "title" extra on, and the detail screen shows it as its
				// back label.
				intent.putExtra("title", getIntent().getStringExtra("title"));
				// The NewsEntity is passed as a Serializable extra. The detail screen receives a
				// deserialized copy.
				intent.putExtra("news", newslist.get(position));

				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		// Each tab case marks only the tapped tab selected and colours it with tab_text_bg while
		// the other four get text_tab, then navigates or opens a popup.
		switch (v.getId()) {
		case R.id.ib_img_fh:
			intent = new Intent(this, HomeActivity.class);
			startActivity(intent);
			break;
		case R.id.tab_home:
			tab_home.setSelected(true);
			tab_phone.setSelected(false);
			tab_store.setSelected(false);
			tab_my.setSelected(false);
			tab_wechat.setSelected(false);
			tab_my.setTextColor(getResources().getColor(R.color.text_tab));
			tab_phone.setTextColor(getResources().getColor(R.color.text_tab));
			tab_store.setTextColor(getResources().getColor(R.color.text_tab));
			tab_home.setTextColor(getResources().getColor(R.color.tab_text_bg));
			tab_wechat.setTextColor(getResources().getColor(R.color.text_tab));
			intent = new Intent(this, HomeActivity.class);
			startActivity(intent);
			break;

		case R.id.tab_phone:
			tab_home.setSelected(false);
			tab_phone.setSelected(true);
			tab_store.setSelected(false);
			tab_my.setSelected(false);
			tab_wechat.setSelected(false);
			tab_my.setTextColor(getResources().getColor(R.color.text_tab));
			tab_phone.setTextColor(getResources()
					.getColor(R.color.tab_text_bg));
			tab_store.setTextColor(getResources().getColor(R.color.text_tab));
			tab_home.setTextColor(getResources().getColor(R.color.text_tab));
			tab_wechat.setTextColor(getResources().getColor(R.color.text_tab));
			showpopPhone();

			break;
		case R.id.tab_my:
			tab_home.setSelected(false);
			tab_phone.setSelected(false);
			tab_store.setSelected(false);
			tab_my.setSelected(true);
			tab_wechat.setSelected(false);
			tab_my.setTextColor(getResources().getColor(R.color.tab_text_bg));
			tab_phone.setTextColor(getResources().getColor(R.color.text_tab));
			tab_store.setTextColor(getResources().getColor(R.color.text_tab));
			tab_home.setTextColor(getResources().getColor(R.color.text_tab));
			tab_wechat.setTextColor(getResources().getColor(R.color.text_tab));
			intent = new Intent(this, TabMyActivity.class);
			startActivity(intent);
			break;
		case R.id.tab_store:
			tab_home.setSelected(false);
			tab_phone.setSelected(false);
			tab_store.setSelected(true);
			tab_my.setSelected(false);
			tab_wechat.setSelected(false);
			tab_my.setTextColor(getResources().getColor(R.color.text_tab));
			tab_phone.setTextColor(getResources().getColor(R.color.text_tab));
			tab_store.setTextColor(getResources()
					.getColor(R.color.tab_text_bg));
			tab_home.setTextColor(getResources().getColor(R.color.text_tab));
			tab_wechat.setTextColor(getResources().getColor(R.color.text_tab));
			showpopStore();
			break;
		case R.id.tab_wechat:
			tab_home.setSelected(false);
			tab_phone.setSelected(false);
			tab_store.setSelected(false);
			tab_my.setSelected(false);
			tab_wechat.setSelected(true);
			tab_my.setTextColor(getResources().getColor(R.color.text_tab));
			tab_phone.setTextColor(getResources().getColor(R.color.text_tab));
			tab_store.setTextColor(getResources().getColor(R.color.text_tab));
			tab_home.setTextColor(getResources().getColor(R.color.text_tab));
			tab_wechat.setTextColor(getResources().getColor(
					R.color.tab_text_bg));
			showpopWechat();
			break;
		// phone_z and phone_d exist only after showpopPhone has inflated the popup. Their text is
		// dialled with ACTION_CALL, which places the call directly instead of opening the dialer
		// and needs the CALL_PHONE permission.
		case R.id.phone_z:
			String phoneZ = phone_z.getText().toString();
			uri = Uri.parse("tel:" + phoneZ);
			startActivity(new Intent(Intent.ACTION_CALL, uri));
			break;
		case R.id.phone_d:
			String phone = phone_d.getText().toString();
			uri = Uri.parse("tel:" + phone);
			startActivity(new Intent(Intent.ACTION_CALL, uri));

			break;
		// Dismisses the popup created by the most recent showpopPhone call.
		case R.id.phone_but_dsm:
			popupWindow.dismiss();
			break;
		}
	}

	private void showpopWechat() {
		CustomDialog dialog = new CustomDialog(this,
				R.layout.view_wechat_pop, R.style.Theme_dialog);
		ImageView view_wechat_iamg = (ImageView) dialog
				.findViewById(R.id.view_wechat_iamg);

		// A long press decodes the weixin drawable and hands it to the save-image dialog;
		// returning true consumes the press so no click follows.
		view_wechat_iamg.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {

				Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.weixin);
				CommonUtil.showSaveImageDialog(NewsActivity.this, bitmap);

				return true;
			}
		});

		dialog.show();
	}

	private void showpopStore() {

		// Opens the store page in whichever app handles ACTION_VIEW for that URI.
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://store.example")));
	}

	private void showpopPhone() {

		// Each call inflates a new full-screen popup and overwrites phone_d, phone_z, phone_but
		// and popupWindow. This activity is the click listener for all three views, so its onClick
		// handles them.
		View v = getLayoutInflater().inflate(R.layout.view_phone_pop, null);
		phone_d = (TextView) v.findViewById(R.id.phone_d);
		phone_z = (TextView) v.findViewById(R.id.phone_z);
		phone_but = (Button) v.findViewById(R.id.phone_but_dsm);
		phone_z.setOnClickListener(this);
		phone_d.setOnClickListener(this);
		phone_but.setOnClickListener(this);
		popupWindow = new PopupWindow(v, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		popupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.party_bg));
		popupWindow.setOutsideTouchable(false);
		popupWindow.setFocusable(true);
		// Only the last setOutsideTouchable call counts. With focus and a background drawable set,
		// a touch outside the popup dismisses it.
		popupWindow.setOutsideTouchable(true);

		// Anchors the popup directly below title_layout with no offset.
		popupWindow.showAsDropDown(findViewById(R.id.title_layout), 0, 0);

	}

	/**
	 * 获取子类新闻详情
	 */
	private void getChildDetail(String menuid, String id) {
		// If the intent has no "id" extra, null is stored under "id".
		final Map<String, String> params = new HashMap<String, String>();
		params.put("menuid", menuid);
		params.put("id", id);
		params.put("language", getString(R.string.language));
		new AsyncTask<String, String, String>() {

			// The response is kept in this field rather than returned: doInBackground returns ""
			// and onPostExecute reads the field.
			private String result;

			@Override
			protected void onPreExecute() {
			}

			@Override
			protected String doInBackground(String... arg0) {
				result = CommonUtil.getConnectionData(
						"getsubcategorydetial", params);
				return "";
			}

			@Override
			protected void onPostExecute(String info) {
				// A set MyBaseActivity.serviceIsError flag takes priority over any result: the
				// user sees a connection-error toast and nothing is parsed.
				if (MyBaseActivity.serviceIsError) {
					CommonUtil.toast(NewsActivity.this,
							getResources().getString(R.string.connection_error));
				} else if (!CommonUtil.isEmpty(result)) {
					Log.e("data", result);
					// The adapter is notified only when parsing found returncode "1"; rows
					// appended while the flag stays false remain in newslist unannounced.
					if (parseListXml(result)) {
						adapter.notifyDataSetChanged();
					}

				}

			}
		}.execute(null, null, null);
	}

	/**
	 * 解析新闻列表
	 * 
	 * @param xmlStr
	 * @return
	 */
	protected boolean parseListXml(String xmlStr) {
		// Pulls events until END_DOCUMENT. A returncode with text "1" sets the result to true, any
		// errormsg text is toasted, and returninfo carries the JSON that becomes the title and the
		// news rows.
		XmlPullParser parser = Xml.newPullParser();
		boolean flag = false;
		try {

			parser.setInput(new StringReader(xmlStr));
			// 获取到当前事件类型
			int eventCode = parser.getEventType();
			while (eventCode != XmlPullParser.END_DOCUMENT) {
				switch (eventCode) {
				case XmlPullParser.START_DOCUMENT: // 文档开始
					break;
				case XmlPullParser.START_TAG: // 标签开始
					String tagName = parser.getName();
					Log.e("xinwen", ("returncode".equals(tagName)) + "");
					// 返回码
					if (null != tagName) {
						if ("returncode".equals(tagName)) {
							// nextText leaves the parser on this element's END_TAG, so the
							// parser.next() at the loop's end continues after the element.
							if ("1".equals(parser.nextText())) {
								flag = true;
							}
						}

					}

					// 返回错误信息
					if (null != tagName) {
						if ("errormsg".equals(tagName)) {
							String errormsg = parser.nextText();
							CommonUtil.toast(this, errormsg);
						}

					}
					// 返回结果信息
					if (null != tagName) {
						if ("returninfo".equals(tagName)) {
							String returninfo = parser.nextText();
							Log.e("Log", returninfo);
							try {

								// Expects an array whose first object has "newmsgtypename" and a
								// "list" array. A missing key or an empty array throws
								// JSONException, caught below, and items already added stay in
								// newslist.
								JSONArray ja = new JSONArray(returninfo);
								JSONObject jsonObject = ja.getJSONObject(0);
								JSONArray jsonArray = jsonObject
										.getJSONArray("list");
								title.setText(jsonObject
										.getString("newmsgtypename"));
								// Each item's "tittle", "context" and "contextnew" are Base64 text
								// decoded with the platform default charset. "createtime", "note"
								// and "iconimg" are stored as they are.
								for (int l = 0; l < jsonArray.length(); l++) {

									JSONObject joItem = jsonArray
											.getJSONObject(l);
									NewsEntity news = new NewsEntity();
									// The key is spelled "tittle" in the response and must stay
									// that way.
									String encodedTitle = joItem
											.getString("tittle");
									news.setTitle(new String(Base64.decode(
											encodedTitle, Base64.DEFAULT)));

									news.setTime(joItem.getString("createtime"));
									news.setNote(joItem.getString("note"));
									String encodedContent = joItem
											.getString("context");
									String encodedContentNew = joItem
											.getString("contextnew");
									String contentNew = new String(
											Base64.decode(encodedContentNew, // Base64字符串
													Base64.DEFAULT));
									String content = new String(
											Base64.decode(encodedContent, // Base64字符串
													Base64.DEFAULT));
									Pattern pattern = Pattern
											.compile("<img.*src=\"(.*.jpg)\"[^>]*?>");// 正则表达式
									Matcher matcher = pattern.matcher(content);
									matcher.find();
									// Removes every img tag from the decoded content, then
									// rewrites each numeric width attribute, so width="640"
									// becomes width="0".
									content = content.replaceAll(
											"<img[^>]*src=(.*?)[^>]*?>", "");// 去除图片
									content = content.replaceAll(
											"width=\"[0-9]{1,}\"",
											"width=\"0\"");
									news.setContent(content);
									// contentNew is stored as decoded, without the img and width
									// rewriting applied to content.
									news.setContentnew(contentNew);
									news.setImg(joItem.getString("iconimg"));
									Log.e("icon" + l, joItem.getString("iconimg"));
									newslist.add(news);
								}
								// If newslist is still empty here, get(0) throws
								// IndexOutOfBoundsException, which the JSONException catch does
								// not handle. The outer Throwable catch then ends parsing, and
								// flag is returned as set so far.
								Log.e("logimg", newslist.get(0).getImg());
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

					}
					break;
				case XmlPullParser.END_TAG: // 标签结束
					break;
				}
				// 转到下一个元素并获取事件类型
				eventCode = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Throwable e) {
		}
		// False for any response without a returncode of "1", including when parsing stops before
		// that element is reached.
		return flag;
	}
}
