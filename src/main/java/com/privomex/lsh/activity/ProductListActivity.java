/*
 * Shows a product catalogue screen with a side list of categories, a pull-to-refresh list of the
 * selected category's items, header title tabs and a bottom tab bar. On create, getmiancategory
 * fetches menu "11" in the background. getmiancategoryXml then rebuilds productLists, which the
 * side adapter shares, and the first category's items become the main list. Tapping a category
 * swaps the main adapter, and tapping an item opens ProductDetailActivity with the current list.
 * The header tabs call getChildList, which fills products through parseListXml. The shared lists
 * are touched only from click handlers and onPostExecute, so all changes happen on the UI thread.
 */
package com.privomex.lsh.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Base64;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.privomex.lsh.R;
import com.privomex.lsh.adapter.ProductListAdapter;
import com.privomex.lsh.adapter.ProductListMinuAdapter;
import com.privomex.lsh.model.Model;
import com.privomex.lsh.model.Product;
import com.privomex.lsh.model.ProductList;
import com.privomex.lsh.model.list;
import com.privomex.lsh.utils.CommonUtil;
import com.privomex.lsh.utils.SharedPreferencesUtils;
import com.privomex.lsh.view.CustomDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.io.IOException;
import java.io.Serializable;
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
 * 产品分类
 * 
 */
public class ProductListActivity extends BaseActivity implements
		OnClickListener {

	/**
	 * The loader is a process-wide singleton; onCreate initialises it before any displayImage call
	 * can run.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();

	private TextView tab_home, tab_my, tab_phone, tab_store, tab_wechat;
	private ProductListAdapter adapter;
	/**
	 * Filled by the two-argument parseListXml from each header tab's reply; setSelected clears it
	 * before every request, so a tab's reply starts from an empty list.
	 */
	private List<Product> products;
	private TextView title1, title2, title3, title4;
	/**
	 * Set by the one-argument parseListXml from the first returninfo entry. context holds the
	 * decoded HTML with img tags removed, or the unchanged text that is then loaded as a URL.
	 * images holds the first .jpg src found.
	 */
	private String title, context, images;
	private LinearLayout category_layout;
	/**
	 * Sub-entries appended by the one-argument parseListXml; getChildDetail turns each into a
	 * tappable TextView in category_layout.
	 */
	private List<Model> models;
	private ImageView img;
	private DisplayImageOptions options;
	/**
	 * Set when stripping image tags and widths left the decoded context unchanged; getChildDetail
	 * then calls loadUrl with context instead of loading it as HTML.
	 */
	private boolean isUrl;
	private WebView detail_content;
	private PopupWindow popupWindow;
	private TextView phone_d, phone_z;
	private Uri uri;
	private Button phone_but;
	private ScrollView scrollView;
	private PullToRefreshListView listview;
	/**
	 * The same list object is given to ProductListMinuAdapter, so it is refilled in place with
	 * clear and add. Reassigning it would leave the side list showing the old object.
	 */
	private List<ProductList> productLists = new ArrayList<ProductList>();
	/**
	 * Items of the currently selected category. The main adapter and the detail intent both read
	 * this reference, so it is reassigned whenever a category is chosen.
	 */
	private List<list> lists = new ArrayList<list>();
	private ListView listview1;
	private ProductListMinuAdapter adapter1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_list);
		// The default configuration must be in place before the first displayImage call on this
		// loader.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		// RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888, halving bitmap memory.
		// Memory and disk caching stop repeated fetches of the same image.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.displayer(new SimpleBitmapDisplayer())
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// Must exist before any one-argument parseListXml call appends to it.
		models = new ArrayList<Model>();
		getIntent().getIntExtra("memuid", 2);
		// onPostExecute is posted to the main thread and runs after onCreate returns, so initViews
		// has created listview and adapter1 by the time the reply uses them.
		getmiancategory("11");
		// Must be created before initViews, because initViews calls setSelected, which clears this
		// list.
		products = new ArrayList<Product>();
		initViews();
		initBar();

		LinearLayout language_layout = (LinearLayout) findViewById(R.id.language_layout);
		// Toggles the stored language between "0" and "1", then relaunches the app's launch
		// activity with CLEAR_TOP. For example, "0" becomes "1". Any other stored value, including
		// the empty default, is left as it is, but the relaunch still happens.
		language_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String language_str = SharedPreferencesUtils.getParam(
						getApplicationContext(), "language", "").toString();
				if (language_str.equals("0")) {
					SharedPreferencesUtils.setParam(getApplicationContext(),
							"language", "1");
				} else if (language_str.equals("1") || language_str == null) {
					SharedPreferencesUtils.setParam(getApplicationContext(),
							"language", "0");
				}
				Intent i = getBaseContext().getPackageManager()
						.getLaunchIntentForPackage(
								getBaseContext().getPackageName());
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			}
		});

	}

	private void initViews() {
		title1 = (TextView) findViewById(R.id.title1);
		title2 = (TextView) findViewById(R.id.title2);
		title3 = (TextView) findViewById(R.id.title3);
		title4 = (TextView) findViewById(R.id.title4);
		tab_home = (TextView) findViewById(R.id.tab_home);
		tab_my = (TextView) findViewById(R.id.tab_my);
		tab_phone = (TextView) findViewById(R.id.tab_phone);
		tab_store = (TextView) findViewById(R.id.tab_store);
		tab_wechat = (TextView) findViewById(R.id.tab_wechat);
		// The "my" tab starts highlighted; each bottom-tab case in onClick moves the selection and
		// highlight colour to the tab that was tapped.
		tab_my.setSelected(true);
		tab_my.setTextColor(getResources().getColor(R.color.tab_text_bg));

		ImageView ib_img_fh = (ImageView) findViewById(R.id.ib_img_fh);
		ib_img_fh.setOnClickListener(this);

		tab_home.setOnClickListener(this);
		tab_my.setOnClickListener(this);
		tab_phone.setOnClickListener(this);
		tab_store.setOnClickListener(this);
		tab_wechat.setOnClickListener(this);

		category_layout = (LinearLayout) findViewById(R.id.category_layout);
		img = (ImageView) findViewById(R.id.img);
		detail_content = (WebView) findViewById(R.id.detail_content);
		listview = (PullToRefreshListView) findViewById(R.id.listview);
		// With only PULL_FROM_START enabled, pull-down is the only refresh gesture; it refetches
		// menu "11".
		listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listview.setOnRefreshListener(new MyOnRefreshListener());
		listview1 = (ListView) findViewById(R.id.listview1);
		// The adapter wraps productLists itself, so notifyDataSetChanged after getmiancategoryXml
		// refills that list is enough to show new categories.
		adapter1 = new ProductListMinuAdapter(this, productLists);
		listview1.setAdapter(adapter1);
		listview1.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// After a tap exactly one category has isand "1": every flag is reset to "0", then
				// the tapped one is set. The side adapter reads these flags through the shared
				// list.
				for (int i = 0; i < productLists.size(); i++) {
					productLists.get(i).setIsand("0");
				}
				productLists.get(position).setIsand("1");
				adapter1.notifyDataSetChanged();
				// lists now refers to the tapped category's own item list rather than a copy. For
				// example, tapping position 2 shows productLists.get(2).getList() in a new
				// ProductListAdapter.
				lists = productLists.get(position).getList();
				Log.e("lists", lists.size()+"::++::"+position);
				adapter = new ProductListAdapter(lists, ProductListActivity.this);
				listview.setAdapter(adapter);
			}
		});
		
		
		
		// The pull-to-refresh list places its header row at position 0, so the first product
		// arrives as position 1. Subtracting 1 gives the index into lists, e.g. 1 becomes 0.
		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				Intent intent = new Intent(ProductListActivity.this, ProductDetailActivity.class);
				// The detail screen receives the whole current category list together with the
				// tapped index.
				intent.putExtra("list", (Serializable) lists);
				intent.putExtra("position", position - 1);
				startActivity(intent);
			}
		});

		
		
		
		
		// A text zoom of 100 keeps page text at its own size regardless of the system font scale.
		// Blocking network images stops the page fetching pictures; the first picture is shown in
		// img instead.
		WebSettings settings = detail_content.getSettings();
		// 设置支持插件
		settings.setPluginState(PluginState.ON);
		// 支持JS
		settings.setJavaScriptEnabled(true);
		settings.setLoadWithOverviewMode(true);
		settings.setTextZoom(100); // 百分比
		settings.setBlockNetworkImage(true);

		title1.setOnClickListener(this);
		title2.setOnClickListener(this);
		title3.setOnClickListener(this);
		title4.setOnClickListener(this);
		// The "id" extra is a zero-based tab index, and adding 1 maps it onto setSelected's cases
		// 1 to 4. A missing extra gives 0, which selects tab 1 and fetches menu "2". Values
		// outside 0 to 3 select and fetch nothing.
		int position = getIntent().getIntExtra("id", 0);
		setSelected(position + 1);

	}

	@Override
	public void onClick(View view) {
		// Handles the header titles, the bottom tabs and the phone popup's buttons. The phone_z,
		// phone_d and phone_but_dsm cases can only fire after showpopPhone has registered this
		// listener on them.
		switch (view.getId()) {
		case R.id.title1:
			setSelected(1);
			break;
		case R.id.title2:
			setSelected(2);
			break;
		case R.id.title3:
			setSelected(3);
			break;
		case R.id.title4:
			setSelected(4);
			break;

		case R.id.ib_img_fh:
			startActivity(new Intent(this, HomeActivity.class));
			break;

		// Each bottom-tab case marks only its own tab as selected and gives only that tab the
		// tab_text_bg colour, sets text_tab on the other four, and then acts.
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
			tab_wechat
					.setTextColor(getResources().getColor(R.color.text_tab));
			startActivity(new Intent(this, HomeActivity.class));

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
			tab_wechat
					.setTextColor(getResources().getColor(R.color.text_tab));
			Intent intent = new Intent(this, TabMyActivity.class);
			startActivity(intent);
			break;
		case R.id.tab_phone:
			tab_home.setSelected(false);
			tab_phone.setSelected(true);
			tab_store.setSelected(false);
			tab_my.setSelected(false);
			tab_wechat.setSelected(false);
			tab_my.setTextColor(getResources().getColor(R.color.text_tab));
			tab_phone
					.setTextColor(getResources().getColor(R.color.tab_text_bg));
			tab_store.setTextColor(getResources().getColor(R.color.text_tab));
			tab_home.setTextColor(getResources().getColor(R.color.text_tab));
			tab_wechat
					.setTextColor(getResources().getColor(R.color.text_tab));
			showpopPhone();
			break;
		case R.id.tab_store:
			tab_home.setSelected(false);
			tab_phone.setSelected(false);
			tab_store.setSelected(true);
			tab_my.setSelected(false);
			tab_wechat.setSelected(false);
			tab_my.setTextColor(getResources().getColor(R.color.text_tab));
			tab_phone.setTextColor(getResources().getColor(R.color.text_tab));
			tab_store
					.setTextColor(getResources().getColor(R.color.tab_text_bg));
			tab_home.setTextColor(getResources().getColor(R.color.text_tab));
			tab_wechat
					.setTextColor(getResources().getColor(R.color.text_tab));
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

		// ACTION_CALL starts the call at once with the number shown in the popup, which requires
		// the CALL_PHONE permission.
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
		case R.id.phone_but_dsm:
			// Dismisses the window created by the most recent showpopPhone call.
			popupWindow.dismiss();
			break;
		}
	}

	/**
	 * Maps header tabs 1 to 4 onto menu ids "2" to "5". The chosen title turns orange (0xfffc8130)
	 * and the rest dim to semi-transparent black (0x88000000); products is then cleared and
	 * refetched. Any other id does nothing.
	 */
	private void setSelected(int id) {
		switch (id) {
		case 1:
			title1.setTextColor(0xfffc8130);
			title2.setTextColor(0x88000000);
			title3.setTextColor(0x88000000);
			title4.setTextColor(0x88000000);
			products.clear();
			getChildList("2");
			break;
		case 2:
			title1.setTextColor(0x88000000);
			title2.setTextColor(0xfffc8130);
			title3.setTextColor(0x88000000);
			title4.setTextColor(0x88000000);
			products.clear();
			getChildList("3");
			break;
		case 3:
			title1.setTextColor(0x88000000);
			title2.setTextColor(0x88000000);
			title3.setTextColor(0xfffc8130);
			title4.setTextColor(0x88000000);
			products.clear();
			getChildList("4");
			break;
		case 4:
			title1.setTextColor(0x88000000);
			title2.setTextColor(0x88000000);
			title3.setTextColor(0x88000000);
			title4.setTextColor(0xfffc8130);
			products.clear();
			getChildList("5");
			break;

		}
	}

	// 货品分类列表和详情
	private void getChildList(String menuId) { // menuId--选项卡id
		// The map is read on the background thread; nothing touches it after execute is called.
		Map<String, String> params = new HashMap<String, String>();
		params.put("menuid", menuId);
		params.put("language", getString(R.string.language));
		new AsyncTask<String, String, String>() {

			private String result = "";

			@Override
			protected void onPreExecute() {
			}

			@Override
			protected String doInBackground(String... strings) {
				// This request goes to the "getmiancategory" service with the tab's menuid and the
				// app's language string.
				result = CommonUtil.getConnectionData("getmiancategory", params);
				// The reply is kept in the field rather than returned. AsyncTask runs
				// onPostExecute only after doInBackground ends, so the field is set by the time it
				// is read.
				return "";
			}

			@Override
			protected void onPostExecute(String info) {
				// The shared static error flag is checked before the reply itself.
				if (MyBaseActivity.serviceIsError) {
					CommonUtil
							.toast(ProductListActivity.this,
									getResources().getString(
											R.string.connection_error));

				} else if (!CommonUtil.isEmpty(result)) {
					Log.e("sssddss",
							result + (!CommonUtil.isEmpty(result)) + "");
					// adapter exists once the category reply has filled the list; until then, or
					// when that reply failed, there is nothing shown to refresh.
					if (parseListXml(result, menuId) && adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}

			}
		}.execute(null, null, null);
	}

	// 对应货品分类列表和详情
	@Override
	protected boolean parseListXml(String xmlStr, String menuId) {
		// Walks the XML reply. A returncode of "1" makes the result true, errormsg is shown as a
		// toast, and returninfo is parsed as a JSON array of products appended to products. A JSON
		// error leaves the loop but keeps products already added, and XML parsing continues. Any
		// other exception ends parsing and returns the flag reached so far.
		boolean flag = false;
		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(new StringReader(xmlStr));
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:

					String tagName = parser.getName();
					if (tagName != null && "returncode".equals(tagName)) {
						// nextText leaves the parser on the element's END_TAG, so the next() at
						// the loop's end moves past the element.
						if ("1".equals(parser.nextText())) {
							flag = true;
						}

					} else if (tagName != null && "errormsg".equals(tagName)) {
						String errormsg = parser.nextText();
						CommonUtil.toast(this, errormsg);
					} else if (tagName != null && "returninfo".equals(tagName)) {
						String returninfo = parser.nextText();
						Log.e("ssss", returninfo);
						try {
							JSONArray jsonArray = new JSONArray(returninfo);
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject = jsonArray
										.getJSONObject(i);
								Product product = new Product();
								product.setId(jsonObject.getString("id"));
								product.setPdfs(jsonObject.getString("pdfs"));
								product.setImgs(jsonObject
										.getString("iconimgs"));
								String content = jsonObject.getString("cntext");
								// A malformed Base64 string throws IllegalArgumentException, which
								// is not a JSONException; the outer Throwable catch ends the whole
								// parse. new String uses the platform charset, UTF-8 on Android.
								product.setContent(new String(Base64.decode(
										content, Base64.DEFAULT)));
								product.setTitle(jsonObject.getString("tittle"));
								product.setImg(jsonObject.getString("iconimg"));
								products.add(product);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				}
				event = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Throwable e) {
		}
		return flag;
	}

	/**
	 * On success, shows images in img and loads context into the WebView as a URL or as HTML. It
	 * then appends one TextView per model to category_layout, and tapping a view swaps in that
	 * model's image and HTML. Views are added, not replaced, so each successful call adds to what
	 * category_layout already holds.
	 */
	private void getChildDetail(String menuid, String id) { // menuid--选项卡id
															// id--货品分类id
		Map<String, String> params = new HashMap<String, String>();
		params.put("menuid", menuid);
		params.put("id", id);
		new AsyncTask<String, String, String>() {
			private String result;

			@Override
			protected void onPreExecute() {

			}

			@Override
			protected String doInBackground(String... strings) {
				result = CommonUtil.getConnectionData(
						"getsubcategorydetial", params);
				return "";
			}

			@Override
			protected void onPostExecute(String info) {
				if (MyBaseActivity.serviceIsError) {
					CommonUtil
							.toast(ProductListActivity.this,
									getResources().getString(
											R.string.connection_error));
				} else if (!CommonUtil.isEmpty(result)) {
					if (parseListXml(result)) {
						imageLoader.displayImage(images, img, options);
						if (isUrl) {
							detail_content.loadUrl(context);
						} else {
							// The default WebViewClient keeps link navigation inside this WebView
							// instead of handing it to another app.
							detail_content.loadDataWithBaseURL("", context,
									"text/html", "UTF-8", "");
							detail_content.setWebChromeClient(new WebChromeClient());
							detail_content.setWebViewClient(new WebViewClient());
						}
						for (int i = 0; i < models.size(); i++) {
							// A final copy of i is needed so each listener reads its own model.
							final int item = i;
							TextView textView = new TextView(
									ProductListActivity.this);
							textView.setLayoutParams(new LayoutParams(
									LayoutParams.WRAP_CONTENT,
									LayoutParams.WRAP_CONTENT));
							textView.setPadding(10, 0, 0, 0);// 距左边距离
							textView.setText(models.get(i).getTitle());
							textView.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View view) {
									imageLoader.displayImage(
											models.get(item).getImages(), img,
											options);
									
									detail_content.loadDataWithBaseURL("",
											models.get(item).getContent(),
											"text/html", "UTF-8", "");
								}
							});
							category_layout.addView(textView);
						}
					}
				}
			}
		}.execute(null, null, null);
	}

	/**
	 * Reads only the first returninfo entry. Its tittle goes into title and its Base64-decoded
	 * context into context. The first img match becomes images; then all img tags are removed and
	 * every numeric width becomes 0. Each entry of its "list" array goes through the same decoding
	 * and stripping into a Model appended to models.
	 */
	protected boolean parseListXml(String xmlStr) {
		boolean flag = false;
		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(new StringReader(xmlStr));
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					String tagName = parser.getName();
					if (tagName != null && "returncode".equals(tagName)) {
						if ("1".equals(parser.nextText())) {
							flag = true;
						}

					}
					if (tagName != null && "errormsg".equals(tagName)) {
						String errormsg = parser.nextText();
						CommonUtil.toast(this, errormsg);
					}
					if (tagName != null && "returninfo".equals(tagName)) {
						String returninfo = parser.nextText();
						Log.e("LOg", returninfo);
						try {
							JSONArray jsonArray = new JSONArray(returninfo);
							JSONObject jsonObject = jsonArray.getJSONObject(0);
							title = jsonObject.getString("tittle");
							context = jsonObject.getString("context");
							String decodedContext = new String(Base64.decode(context,
									Base64.DEFAULT));
							context = decodedContext;
							// For <img src="a.jpg">, group 1 is a.jpg; the while with break keeps
							// only the first match.
							Pattern p = Pattern
									.compile("<img.*src=\"(.*.jpg)\"[^>]*?>");
							Matcher m = p.matcher(context);
							while (m.find()) {
								images = m.group(1);
								break;
							}
							// For example, <p><img src="a.jpg"></p> becomes <p></p>.
							context = context.replaceAll(
									"<img[^>]*src=(.*?)[^>]*?>", "");

							// For example, width="640" becomes width="0".
							context = context.replaceAll(
									"width=\"[0-9]{1,}\"", "width=\"0\"");

							// True only when the text contained no img tag and no numeric width,
							// e.g. a plain address string.
							if (decodedContext.equals(context)) {
								isUrl = true;
							}
							JSONArray jsonArray2 = jsonObject
									.getJSONArray("list");
							for (int i = 0; i < jsonArray2.length(); i++) {
								JSONObject jsonObject2 = jsonArray2
										.getJSONObject(i);
								Model model = new Model();
								model.setTitle(jsonObject2.getString("tittle"));
								model.setId(jsonObject2.getString("id"));
								String content = jsonObject2.getString("context");
								String decodedContent = new String(Base64.decode(content, Base64.DEFAULT));
								Pattern p2 = Pattern.compile("<img.*src=\"(.*.jpg)\"[^>]*?>");
								Matcher m2 = p2.matcher(decodedContent);
								while (m2.find()) {
									model.setImages(m2.group(1));
									break;
								}
								String contentWithoutImages = decodedContent.replaceAll("<img[^>]*src=(.*?)[^>]*?>", "");
								model.setContent(contentWithoutImages.replaceAll("width=\"[0-9]{1,}\"", "width=\"0\""));
								models.add(model);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				}
				event = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Throwable e) {
		}
		return flag;
	}

	/**
	 * Shows the bundled image in a custom dialog; a long press passes it to the save dialog.
	 */
	private void showpopWechat() {
		CustomDialog dialog = new CustomDialog(this, R.layout.view_wechat_pop,
				R.style.Theme_dialog);
		ImageView view_wechat_iamg = (ImageView) dialog
				.findViewById(R.id.view_wechat_iamg);
		view_wechat_iamg.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.weixin);
				// A long press passes the bundled weixin drawable to CommonUtil.showSaveImageDialog.
				CommonUtil.showSaveImageDialog(ProductListActivity.this, bitmap);
				return true;
			}
		});
		dialog.show();
	}

	/**
	 * Opens the store address in whichever app handles ACTION_VIEW for http links.
	 */
	private void showpopStore() {
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("http://store.example"));
		startActivity(intent);
	}

	/**
	 * Inflates the phone panel on each call and rebinds phone_d, phone_z and phone_but, so the
	 * onClick cases act on the latest panel. The window fills the screen below title_layout.
	 * Focusable lets it receive the back key, and the later setOutsideTouchable(true) is the value
	 * in effect.
	 */
	private void showpopPhone() {
		View view = this.getLayoutInflater().inflate(R.layout.view_phone_pop, null);
		phone_d = (TextView) view.findViewById(R.id.phone_d);
		phone_z = (TextView) view.findViewById(R.id.phone_z);
		phone_but = (Button) view.findViewById(R.id.phone_but_dsm);
		phone_z.setOnClickListener(this);
		phone_d.setOnClickListener(this);
		phone_but.setOnClickListener(this);

		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

		popupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.party_bg));
		popupWindow.setOutsideTouchable(false);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAsDropDown(findViewById(R.id.title_layout), 0, 0);
	}

	// 获取选项卡 和 对应的货品分类
	private void getmiancategory(String menuId) { // menuId--选项卡id
		Map<String, String> params = new HashMap<String, String>();
		params.put("menuid", menuId);
		params.put("language", getString(R.string.language));
		new AsyncTask<String, String, String>() {

			private String result = "";

			@Override
			protected void onPreExecute() {
			}

			@Override
			protected String doInBackground(String... strings) {
				result = CommonUtil.getConnectionData("getmiancategory", params);
				return "";
			}

			@Override
			protected void onPostExecute(String info) {
				if (MyBaseActivity.serviceIsError) {
					CommonUtil
							.toast(ProductListActivity.this,
									getResources().getString(
											R.string.connection_error));
					// The refresh spinner is stopped on every path.
					listview.onRefreshComplete();
				} else if (!CommonUtil.isEmpty(result)) {
					// productLists has already been rebuilt at this point; the boolean only
					// reflects returncode.
					if (getmiancategoryXml(result, menuId)) {
						Log.e("menuId", menuId + result);
						adapter1.notifyDataSetChanged();
						// The first category is the entry getmiancategoryXml marks as selected; a
						// reply with no categories shows an empty product list.
						lists = productLists.isEmpty() ? new ArrayList<list>() : productLists.get(0).getList();
						adapter = new ProductListAdapter(lists,
								ProductListActivity.this);
						listview.setAdapter(adapter);
						listview.onRefreshComplete();
					} else {
						// getmiancategoryXml has cleared the menu for this reply too, so its list is
						// told.
						adapter1.notifyDataSetChanged();
						listview.onRefreshComplete();
					}
				} else {
					listview.onRefreshComplete();
				}

			}
		}.execute(null, null, null);
	}

	// 对应获取选项卡 和 对应的货品分类
	protected boolean getmiancategoryXml(String xmlStr, String menuId) {
		boolean flag = false;
		XmlPullParser parser = Xml.newPullParser();
		// Cleared in place because adapter1 holds this same list object.
		productLists.clear();
		try {
			parser.setInput(new StringReader(xmlStr));
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:

					String tagName = parser.getName();
					if (tagName != null && "returncode".equals(tagName)) {
						if ("1".equals(parser.nextText())) {
							flag = true;
						}

					} else if (tagName != null && "errormsg".equals(tagName)) {
						String errormsg = parser.nextText();
						CommonUtil.toast(this, errormsg);
					} else if (tagName != null && "returninfo".equals(tagName)) {
						String returninfo = parser.nextText();
						try {
							JSONArray jsonArray = new JSONArray(returninfo);
							Log.e("sssskkkks", jsonArray.toString());
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject = jsonArray
										.getJSONObject(i);
								Gson gson = new Gson();
								ProductList productList = new ProductList();
								// Each element is re-serialised with toString so Gson can read it;
								// the ProductList created on the line above is replaced.
								productList = gson.fromJson(jsonObject.toString(), ProductList.class);
								if (i == 0) {
									productList.setIsand("1");
								}else {
									productList.setIsand("0");
								}
								for (int j = 0; j < productList.getList().size(); j++) {
									Log.e("getTittle", productList.getList().get(j).getTittle());
								}
								productLists.add(productList);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				}
				event = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Throwable e) {
		}
		return flag;
	}

	/**
	 * 下拉和上拉刷新监听
	 */
	private class MyOnRefreshListener implements OnRefreshListener2<ListView> {

		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			// 下拉，刷新数据
			DateUtils.formatDateTime(ProductListActivity.this,
					System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME
							| DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);
			// Uses the same menu id as onCreate, so a refresh reloads the screen's initial data.
			getmiancategory("11");
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// With the mode set to PULL_FROM_START, the list never triggers this callback.
			DateUtils.formatDateTime(ProductListActivity.this,
					System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME
							| DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);
		}
	}
}
