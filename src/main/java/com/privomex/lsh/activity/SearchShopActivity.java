/*
 * Searches the server for shops by keyword and lists them. A first search with an empty keyword
 * runs in onCreate, and the search icon reruns it with the typed text. searchShop sends the
 * request, and parseSearchShopXml turns the returninfo JSON inside the XML reply into maps in
 * infoList. The list adapter shares that same list, so it only needs to be told to refresh after
 * each search. Tapping a row opens that shop's detail screen, and a long press offers to copy its
 * name, phone and address.
 */
package com.privomex.lsh.activity;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Base64;
import android.util.Xml;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.privomex.lsh.R;
import com.privomex.lsh.adapter.SearchShopAdapter;
import com.privomex.lsh.utils.CommonUtil;
import com.privomex.lsh.view.ClearEditText;

import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 搜索商店
 */
public class SearchShopActivity extends BaseActivity{
	private ListView mListView;
	private ImageView back,search_icon;
	private SearchShopAdapter mAdapter;
	private ClearEditText search_edit;
	private String result,keywords;
	private int current_page;
	/**
	 * Rows shown by the list. Each map holds the keys s_name, s_addr, s_tel, s_lat, s_lng and
	 * s_province_city_district, and both the adapter and ShopInfoActivity read these keys.
	 */
	private List<Map<String,Object>> infoList=new ArrayList<Map<String,Object>>();
	/**
	 * When true, a parsed reply replaces infoList instead of adding to it. The search button
	 * always sets it back to true before searching.
	 */
	private boolean searchFlag=true;//搜索店铺开关
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.magazine_phone_activity_search_shop);
		if (CommonUtil.isTablet(this)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}
		
		keywords="";
		current_page=1;
		
		// Runs before initView and before the adapter exists, so the first results are already in
		// infoList when the adapter is built on it. getConnectionData hands back the reply
		// directly, so the rows are parsed before the next line runs.
		searchShop(keywords,String.valueOf(current_page));
		
		initView();

		// 绑定适配器数据
		mAdapter = new SearchShopAdapter(this, infoList, 0.0, 0.0);
		mListView.setAdapter(mAdapter);
	}

	private void initView() {
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.iv_icon).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(SearchShopActivity.this,HomeActivity.class));
				
			}
		});
      //关键词输入框
		search_edit = (ClearEditText) findViewById(R.id.search_edit);
		//搜索按钮
		search_icon = (ImageView) findViewById(R.id.search_icon);
		search_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeSoftKeyboard();
				searchFlag=true;
				current_page=1;
				// An empty box searches with an empty keyword, the same request onCreate makes.
				keywords=search_edit.getText().toString();
				searchShop(keywords,String.valueOf(current_page));
				// searchShop has already refilled infoList by the time it returns, so this redraws
				// the list with the new rows.
				mAdapter.notifyDataSetChanged();
			}
		});
		
		mListView = (ListView) findViewById(R.id.mListView);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent=new Intent(SearchShopActivity.this,ShopInfoActivity.class);
				// Passes the row's map itself; ShopInfoActivity reads the same keys back from the
				// shopInfo extra.
				intent.putExtra("shopInfo", (Serializable) infoList.get(position));
				startActivity(intent);
			}
		});
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				new AlertDialog.Builder(SearchShopActivity.this)
				.setTitle(getResources().getString(R.string.app_name))
				.setItems(new String[]{
						getString(R.string.fz),},new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
								// Builds name(tel)address. For example, name A, tel 123 and
								// address B give A(123)B.
								String fzstr =infoList.get(position).get("s_name")+"("+
							         infoList.get(position).get("s_tel").toString()+")"+infoList.get(position).get("s_addr");
								// 拿到剪切板管理器
								ClipboardManager cm=(ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
								// 设置文本到剪切板,实现复制
								cm.setPrimaryClip(ClipData.newPlainText(null, fzstr));
								Toast.makeText(SearchShopActivity.this, getResources().getString(R.string.content_copyed), Toast.LENGTH_SHORT).show();
						}
						}).show();
				// Returning true consumes the long press, so the item click does not also fire and
				// open the shop.
				return true;
			}
		});
	}

	private void searchShop(String keywords,String page) {
		Map<String, String> para = new HashMap<String, String>();
		para.put("keyword", keywords);
		// No position is sent with the search, and the adapter is likewise given 0.0, 0.0.
		para.put("lat", "");
		para.put("lng", "");
		para.put("language", getString(R.string.language));
		result = CommonUtil.getConnectionData("searchbranch", para);
		// An empty reply leaves infoList and the list as they were.
		if (!CommonUtil.isEmpty(result)) {
			parseSearchShopXml(result);
		}
		
	}

	/**
	 * Walks the XML reply with a pull parser and reacts only to start tags. An errormsg tag shows
	 * a generic connection error alert, and a returninfo tag holds a JSON array of shops. Each
	 * shop's name and address arrive Base64 encoded and are decoded with the platform default
	 * charset, while lng, lat and tel are copied as strings. JSON or XML errors are only printed,
	 * so infoList keeps whatever rows were added before the failure.
	 */
	private void parseSearchShopXml(String result) {
		XmlPullParser xpp = Xml.newPullParser();
		try {
			xpp.setInput(new StringReader(result));
			int eventType = xpp.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					String nodeName = xpp.getName();
					if (null != nodeName && "errormsg".equals(nodeName)) { // 服务器返回错误信息
						// Reads and discards the error text; the user sees only the generic
						// message.
						xpp.nextText();
						CommonUtil.showAlertDialog(this, getString(R.string.connection_error));
					}
					if (null != nodeName && "returninfo".equals(nodeName)) {
						String content = xpp.nextText();

						JSONArray jSonArray;
						try {
							jSonArray = new JSONArray(content);
							if(searchFlag)   infoList.clear();
							for (int i = 0; i < jSonArray.length(); i++) {
								JSONObject jsonObject = jSonArray.getJSONObject(i);
								Map<String,Object> map=new HashMap<String, Object>();
								map.put("s_province_city_district", "");
								map.put("s_name", new String(Base64.decode(jsonObject.getString("companyname"), Base64.DEFAULT) ));
								map.put("s_lng", jsonObject.getString("lng"));
								map.put("s_addr", new String(Base64.decode(jsonObject.getString("companyaddress"), Base64.DEFAULT) ));
								map.put("s_lat", jsonObject.getString("lat"));
								map.put("s_tel", jsonObject.getString("companytel"));
								infoList.add(map);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				}
				eventType = xpp.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	//关闭软键盘
	private void closeSoftKeyboard() {
		InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard opened for the search box before the search runs.
		imm.hideSoftInputFromWindow(search_edit.getWindowToken(), 0);
	}
}
