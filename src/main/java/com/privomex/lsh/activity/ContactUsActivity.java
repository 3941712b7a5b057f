/*
 * Shows a contact screen whose expandable list of address groups and their company entries is
 * filled from a server response, beside a bottom tab bar, search, back and language controls. On
 * creation initlist starts a background request. When it returns, parseListXml appends groups to
 * categorylist2, the list the adapter was built on, and the adapter is refreshed. The tab handler
 * in onClick also serves the buttons of the phone popup, whose views are stored in fields only
 * when showpopPhone runs, so those cases depend on that popup having been built first.
 */
package com.privomex.lsh.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.privomex.lsh.R;
import com.privomex.lsh.adapter.ContactCategoryExpandableAdapter;
import com.privomex.lsh.model.CategoryOneEntity2;
import com.privomex.lsh.model.CategoryTwoEntity2;
import com.privomex.lsh.utils.CommonUtil;
import com.privomex.lsh.utils.SharedPreferencesUtils;
import com.privomex.lsh.view.CustomDialog;
import com.privomex.lsh.view.SearchDialog;

import java.io.IOException;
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

public class ContactUsActivity extends BaseActivity implements
		OnClickListener {
	private TextView tab_home, tab_my, tab_phone, tab_store, tab_wechat,phone_d,phone_z;
	private Button phone_but;
	private ExpandableListView contactList;
	private ContactCategoryExpandableAdapter adapter;
	/**
	 * parseListXml appends groups here and then only calls notifyDataSetChanged, so the refresh
	 * relies on the adapter reading from this same list instance passed to its constructor.
	 */
	protected List<CategoryOneEntity2> categorylist2 = new ArrayList<CategoryOneEntity2>();
	 /**
	  * Assigned only by showpopPhone; the phone_but_dsm case in onClick dismisses it, so that case
	  * is reached only once the popup exists.
	  */
	 private PopupWindow popupWindow;
	private Uri uri;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact_us);
		initViews();
		View v_search = findViewById(R.id.imageView_search);// 搜索按钮
		v_search.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                final SearchDialog searchdialog = new SearchDialog(ContactUsActivity.this);
                searchdialog.show();
                // The dialog is dismissed whatever the key. SearchResultActivity is started with
                // the key as the "keyword" extra only when CommonUtil.isEmpty reports it
                // non-empty.
                searchdialog.setonclicklistener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        searchdialog.getsearchkey();
                        if(!CommonUtil.isEmpty(searchdialog.getsearchkey())){
                            Intent intent=new Intent();
                            intent.putExtra("keyword", searchdialog.getsearchkey());
                            intent.setClass(ContactUsActivity.this,SearchResultActivity.class);
                            startActivity(intent);
                            searchdialog.dismiss();
                        }else{
                            searchdialog.dismiss();
                        }
                    }
                });


            }
        });
		View v_back=findViewById(R.id.imageView_back);//返回按钮
		v_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		View v_home = findViewById(R.id.home);
		v_home.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//语言切换
		LinearLayout language_layout = (LinearLayout) findViewById(R.id.language_layout);
		// Flips the stored "language" setting between "0" and "1", and leaves any other stored
		// value as it is. The app's launch intent is then started with FLAG_ACTIVITY_CLEAR_TOP, so
		// activities above the launch activity in the task are cleared.
		language_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String language_str = SharedPreferencesUtils.getParam(ContactUsActivity.this.getApplicationContext(), "language",
						"").toString();
				if (language_str.equals("0")) {
					SharedPreferencesUtils.setParam(ContactUsActivity.this.getApplicationContext(), "language", "1");
				} else if (language_str.equals("1") || language_str == null) {
					SharedPreferencesUtils.setParam(ContactUsActivity.this.getApplicationContext(), "language", "0");
				}
				Intent i = getBaseContext()
						.getPackageManager()
						.getLaunchIntentForPackage(
								getBaseContext().getPackageName());
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

				startActivity(i);

			}

		});
	}
	/**
	 * 初始化各控件
	 */
	private void initViews() {
		// initlist runs before adapter is assigned. This order works because the AsyncTask's
		// onPostExecute, which uses adapter, is posted to the main thread and cannot run until
		// this onCreate has returned.
		initlist();
		tab_home = (TextView) findViewById(R.id.tab_home);
		tab_my = (TextView) findViewById(R.id.tab_my);
		tab_phone = (TextView) findViewById(R.id.tab_phone);
		tab_store = (TextView) findViewById(R.id.tab_store);
		tab_wechat = (TextView) findViewById(R.id.tab_wechat);

		// tab_my starts out selected and colored with tab_text_bg. onClick moves the selection
		// when a tab is tapped.
		tab_my.setSelected(true);
		tab_my.setTextColor(getResources().getColor(R.color.tab_text_bg));
		tab_home.setOnClickListener(this);
		tab_my.setOnClickListener(this);
		tab_phone.setOnClickListener(this);
		tab_store.setOnClickListener(this);
		tab_wechat.setOnClickListener(this);

		contactList = (ExpandableListView) findViewById(R.id.contactList);
		contactList.setSelector(new ColorDrawable(Color.TRANSPARENT));
		contactList.setGroupIndicator(null);
		//添加头部图片
		ImageView v = new ImageView(this);
		v.setImageResource(R.drawable.zhaopin);
		contactList.addHeaderView(v);
		//添加尾部
		View view = LayoutInflater.from(this).inflate(R.layout.sub_bottom_layout, null);
		contactList.addFooterView(view);

		adapter = new ContactCategoryExpandableAdapter(this, categorylist2);
		contactList.setAdapter(adapter);
		contactList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
					public void onGroupExpand(int groupPosition) {
						adapter.notifyDataSetChanged();
					}
				});
		// 关闭
		contactList.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
					// Sets the group's expand flag to true and refreshes, then sets it to false
					// and refreshes again, so after each collapse the group ends with expand
					// false.
					public void onGroupCollapse(int groupPosition) {
						categorylist2.get(groupPosition).setExpand(true);
						adapter.notifyDataSetChanged();
						categorylist2.get(groupPosition).setExpand(false);
						adapter.notifyDataSetChanged();

					}
				});
		// Both click listeners return false, so ExpandableListView keeps its default handling and
		// tapping a group still expands or collapses it.
		contactList.setOnGroupClickListener(new OnGroupClickListener() {
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				return false;
			}
		});
		contactList.setOnChildClickListener(new OnChildClickListener() {
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				return false;

			}
		});

	}

	/**
	 * Requests the groups for menu id "10"; the list is filled asynchronously through
	 * getChildList.
	 */
	private void initlist(){
		getChildList("10");
	}

	@Override
	public void onClick(View v) {
		// Each tab case marks only the tapped tab selected and gives it the tab_text_bg color,
		// while the other four get text_tab. It then opens that tab's destination: HomeActivity,
		// TabMyActivity, the phone popup, the shop page or the dialog from showpopWechat.
		switch (v.getId()){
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

				startActivity(new Intent(this, HomeActivity.class));
				break;
			case R.id.tab_phone:
				tab_home.setSelected(false);
				tab_phone.setSelected(true);
				tab_store.setSelected(false);
				tab_my.setSelected(false);
				tab_wechat.setSelected(false);

				tab_my.setTextColor(getResources().getColor(R.color.text_tab));
				tab_phone.setTextColor(getResources().getColor(R.color.tab_text_bg));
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

				Intent intent = new Intent(this, TabMyActivity.class);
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
				tab_store.setTextColor(getResources().getColor(R.color.tab_text_bg));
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
				tab_wechat.setTextColor(getResources().getColor(R.color.tab_text_bg));
				showpopWechat();
				break;
			// The popup's number views dial their own text, so a view showing 12345 produces the
			// URI tel:12345. ACTION_CALL places the call directly and needs the CALL_PHONE
			// permission.
			case R.id.phone_z:
				String phoneZ= phone_z.getText().toString();
				uri= Uri.parse("tel:"+phoneZ);
				startActivity(new Intent(Intent.ACTION_CALL,uri));
				break;
			case R.id.phone_d:
				String phone= phone_d.getText().toString();
				uri= Uri.parse("tel:"+phone);
				startActivity(new Intent(Intent.ACTION_CALL,uri));
				break;
			case R.id.phone_but_dsm:
				popupWindow.dismiss();
				break;
			default:
				break;
		}
	}

	/**
	 * Opens a CustomDialog built from view_wechat_pop with the Theme_dialog style, and attaches
	 * the long-press handler to its image before show().
	 */
	private void showpopWechat() {
		final com.privomex.lsh.view.CustomDialog dialog = new com.privomex.lsh.view.CustomDialog(ContactUsActivity.this, R.layout.view_wechat_pop, R.style.Theme_dialog);
		ImageView view_wechat_iamg =(ImageView) dialog.findViewById(R.id.view_wechat_iamg);
		view_wechat_iamg.setOnLongClickListener(new View.OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View v) {
				// A long press decodes the QR image from resources and hands it to
				// CommonUtil.showSaveImageDialog.
				Bitmap bitmap=BitmapFactory.decodeResource(getResources(), R.drawable.weixin);
				CommonUtil.showSaveImageDialog(ContactUsActivity.this, bitmap);
				return true;
			}
		});
		dialog.show();
	}

	/**
	 * Hands the shop address to whatever app handles ACTION_VIEW for it; the store tab stays
	 * marked selected on this screen.
	 */
	private void showpopStore(){
		//这里用的是访问http网址的意图
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://shop.example")));
	}


	private void showpopPhone(){
		// The popup views are inflated anew on each call and stored in fields, so the phone_d,
		// phone_z and phone_but_dsm cases of onClick act on the most recent popup.
		View v=getLayoutInflater().inflate(R.layout.view_phone_pop, null);
		phone_d=(TextView)v.findViewById(R.id.phone_d);
		phone_z=(TextView)v.findViewById(R.id.phone_z);
		phone_but=(Button) v.findViewById(R.id.phone_but_dsm);
		phone_z.setOnClickListener(this);
		phone_d.setOnClickListener(this);
		phone_but.setOnClickListener(this);
		// The popup fills the parent and is anchored below title_layout. Being focusable lets it
		// take key input such as back, and the second setOutsideTouchable call, with true, is the
		// one that takes effect.
		popupWindow = new PopupWindow(v, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.party_bg));
		popupWindow.setOutsideTouchable(false);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAsDropDown(this.findViewById(R.id.title_layout), 0, 0);
	}

	/**
	 * Sends menuid and the language string from resources to the getmiancategory request on a
	 * background thread.
	 */
	private void getChildList(final String menuId) {
		final Map<String, String> params = new HashMap<String, String>();
		params.put("menuid", menuId);
		params.put("language", getString(R.string.language));

		new AsyncTask<String, String, String>() {
			private String result;

			protected void onPreExecute() {
			}

			@Override
			protected String doInBackground(String... strings) {
				// The response is kept in the task's result field; onPostExecute reads that field,
				// not the string returned here.
				result = CommonUtil.getConnectionData("getmiancategory",
						params);
				return "";
			}

			protected void onPostExecute(String info) {
				// serviceIsError, inherited from BaseActivity, takes priority: when it is set,
				// only a connection error toast is shown. Otherwise a non-empty response is
				// parsed, and the list is refreshed only if parseListXml returns true.
				if (serviceIsError) {
					CommonUtil
							.toast(ContactUsActivity.this,
									getResources().getString(
											R.string.connection_error));
				} else if (!CommonUtil.isEmpty(result)) {
					if (parseListXml(result, menuId)) {
						adapter.notifyDataSetChanged();
					}

				}
			};
		}.execute(null, null, null);
	}
	/**
	 * Walks start tags only and returns true only when a returncode element's text is exactly "1".
	 * returninfo holds a JSON array of groups, each with an addresstype title and a list of
	 * companies. companyname and companyaddress arrive Base64-encoded and are decoded with the
	 * default charset, while companytel, lat and lng are kept as given. Groups are appended
	 * whatever returncode says, and a JSONException stops the loop but keeps the groups already
	 * added. For example, a returninfo with two groups of three and one entries adds two groups
	 * holding four children.
	 */
	@Override
	protected boolean parseListXml(String xmlStr, String menuId) {
		boolean result = false;
		XmlPullParser parser = Xml.newPullParser();
		// Any Throwable, including one from a malformed document, ends parsing silently, and the
		// method returns the returncode status reached so far.
		try {
			try {
				parser.setInput(new StringReader(xmlStr));
				int evt = parser.getEventType();
				while (evt != XmlPullParser.END_DOCUMENT) {
					switch (evt) {
						case XmlPullParser.START_TAG:
							String tag = parser.getName();
							if (tag != null && "returncode".equals(tag)) {
								// nextText leaves the parser on the matching end tag, so the
								// parser.next() at the end of the loop moves on to the following
								// element.
								String code = parser.nextText();
								if ("1".equals(code)) {
									result = true;
								}
							}
							if (tag != null && "errormsg".equals(tag)) {
								String errormsg = parser.nextText();
								// Called here from onPostExecute, this runs on the main thread, so
								// the toast can be shown directly.
								CommonUtil.toast(this, errormsg);
							}

							if (tag != null && "returninfo".equals(tag)) {//jsonArray
								String returninfo = parser.nextText();
								try {
									JSONArray jsonArray = new JSONArray(returninfo);
									Log.e("mian",jsonArray.toString() );
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject jsonObject = jsonArray.getJSONObject(i);
										CategoryOneEntity2 group = new CategoryOneEntity2();
										group.setTitel(jsonObject.getString("addresstype"));
										List<CategoryTwoEntity2> childlist = new ArrayList<CategoryTwoEntity2>();
										JSONArray ja_list = jsonObject.getJSONArray("list");
										for (int k = 0; k < ja_list.length(); k++) {
											JSONObject jsonObject2 = ja_list
													.getJSONObject(k);
											CategoryTwoEntity2 categoryTwoEntity2 = new CategoryTwoEntity2();
											categoryTwoEntity2.setTitel(new String(Base64.decode(jsonObject2.getString("companyname"),Base64.DEFAULT)));
											categoryTwoEntity2.setTel(jsonObject2.getString("companytel"));
											categoryTwoEntity2.setAddress(new String(Base64.decode(jsonObject2.getString("companyaddress"),Base64.DEFAULT)));
											categoryTwoEntity2.setLat(jsonObject2
													.getString("lat"));
											categoryTwoEntity2.setLng(jsonObject2
													.getString("lng"));

											childlist.add(categoryTwoEntity2);
										}
										group.setChildlist(childlist);
										categorylist2.add(group);

									}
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
		} catch (Throwable e) {
		}
		return result;
	}

}
