/*
 * Localizes the activity from a stored language setting and builds the shared title bar and
 * drop-down category menu that subclasses turn on by calling initBar after setting their layout.
 * getList fills the static categorylist with eight top-level groups in a fixed order. It then
 * starts one background request per group that has submenus, and parseListXml stores each reply's
 * children in the group slot chosen from its menu id. The expandable list grows and shrinks with
 * each expand and collapse, and group and child clicks open other activities based on list
 * position.
 */
package com.privomex.lsh.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privomex.lsh.R;
import com.privomex.lsh.adapter.categoryExpandableAdapter;
import com.privomex.lsh.model.CategoryOneEntity;
import com.privomex.lsh.model.CategoryTwoEntity;
import com.privomex.lsh.utils.CommonUtil;
import com.privomex.lsh.utils.SharedPreferencesUtils;
import com.privomex.lsh.view.SearchDialog;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * initBar, setSearch and setMenu look up views by id with no null check, so the current layout
 * must contain iv_search, tv_menu, iv_icon, tv_go_home, img_up and expandableListView.
 */
public class BaseActivity extends MyBaseActivity{
	private String language="";
	protected ImageView img_up;
	protected TextView tv_menu;

	/**
	 * Whether the drop-down menu is showing. The menu toggle, the group 4/6 expand path and the
	 * child click each update it together with img_up and the list's visibility.
	 */
	protected boolean isOpen = false;
	
	protected ExpandableListView expandableListView;
	protected categoryExpandableAdapter adapter;
	
	 /**
	  * Static, so every instance and subclass shares one menu list. Groups are added at once in
	  * getList, but their child lists arrive later from onPostExecute on the UI thread.
	  */
	 protected static List<CategoryOneEntity> categorylist = new ArrayList<CategoryOneEntity>();
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		language = SharedPreferencesUtils.getParam(getApplicationContext(), "language", "").toString();
		Configuration config = getResources().getConfiguration();
		// Any value other than "1" or "0", including the empty default, leaves the device locale
		// unchanged.
		if (language.equals("1")||language==null) {
			// 设置中文
			config.locale = Locale.CHINESE;
		} else if (language.equals("0")) {
			// 设置英文
			config.locale = Locale.ENGLISH;
		}
		
		// Strings loaded after this, such as the menu titles in getList and the language request
		// parameter, resolve against the chosen locale.
		getResources().updateConfiguration(config, getResources().getDisplayMetrics());
	}
	
	public void setSearch(boolean visiable){
		final View iv_search = this.findViewById(R.id.iv_search);
		if(visiable){
			iv_search.setVisibility(View.VISIBLE);
		}else{
			iv_search.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Also wires the logo to HomeActivity, as initBar does, so either call is enough for that
	 * link.
	 */
	public void setMenu(boolean visiable){
		tv_menu = (TextView) this.findViewById(R.id.tv_menu);
		tv_menu.setText(getString(R.string.caidan));
		if(visiable){
			tv_menu.setVisibility(View.VISIBLE);
		}else{
			tv_menu.setVisibility(View.GONE);
		}
		
		View iv_icon = this.findViewById(R.id.iv_icon);
		iv_icon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(BaseActivity.this, HomeActivity.class));
			}
		});
		
	}
	
	public void initBar(){
		img_up = (ImageView) this.findViewById(R.id.img_up);
		
		View v_menu = this.findViewById(R.id.tv_menu);
		//设置menu
		v_menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The arrow image and the list are shown and hidden together so they always match
				// isOpen.
				if(isOpen){//关闭
					isOpen = false;
					img_up.setVisibility(View.GONE);
					expandableListView.setVisibility(View.GONE);
				}else{//展开
					isOpen= true;
					img_up.setVisibility(View.VISIBLE);
					expandableListView.setVisibility(View.VISIBLE);
				}
				adapter.notifyDataSetChanged();
			}
		});
		View v_search = this.findViewById(R.id.iv_search);
		//弹出搜索框
		v_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final SearchDialog searchdialog = new SearchDialog(BaseActivity.this);
				searchdialog.show();
				// The listener is attached after show; on a button press the typed key decides
				// whether to search.
				searchdialog.setonclicklistener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						searchdialog.getsearchkey();
						// A non-empty key opens SearchResultActivity with it as "keyword"; an
						// empty key only closes the dialog.
						if(!CommonUtil.isEmpty(searchdialog.getsearchkey())){
							Intent intent = new Intent();
							intent.putExtra("keyword", searchdialog.getsearchkey());
							intent.setClass(BaseActivity.this, SearchResultActivity.class);
							startActivity(intent);
							searchdialog.dismiss();
						} else {
							searchdialog.dismiss();
						}
					}
				});
			}
		});
		
		View v_icon = this.findViewById(R.id.iv_icon);
		v_icon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(BaseActivity.this, HomeActivity.class));
			}
		});
		
		View v_gohome = this.findViewById(R.id.tv_go_home);
		//设置go to home
		v_gohome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BaseActivity.this, HomeActivity.class);
				startActivity(intent);
			}
		});
		//初始化列表
		if(categorylist == null || categorylist.size() <= 0){
			getList();
		}
		
		//设置弹出菜单
		expandableListView = (ExpandableListView) this
				.findViewById(R.id.expandableListView);
		expandableListView.setGroupIndicator(null);

		// Sized for collapsed groups only: with the eight groups from getList and an item height
		// of 40px, the list is 320px tall.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				categorylist.size()* (int) getResources().getDimension(R.dimen.eplv_item_height));
		expandableListView.setLayoutParams(lp);
		adapter = new categoryExpandableAdapter(this, categorylist);
		expandableListView.setAdapter(adapter);

		// 分组展开时增加列表高度
		expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

			@Override
			public void onGroupExpand(int groupPosition) {
				// Adds room for the expanded group's children to the current height: 3 children at
				// 30px on a 320px list gives 410px.
				LinearLayout.LayoutParams currentLp=(LinearLayout.LayoutParams)expandableListView.getLayoutParams();
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						categorylist.get(groupPosition).getChildlist().size()
								* (int) getResources().getDimension(R.dimen.eplv_item_height2)+currentLp.height);
				expandableListView.setLayoutParams(lp);
				// Positions 4 and 6 hold ids "8" and "10", whose children are never requested.
				// Their group click opens an activity, so the whole menu is collapsed and hidden
				// instead.
				if (groupPosition == 4 || groupPosition == 6) {
					for (int i = 0; i < categorylist.size(); i++) {
						if (expandableListView.isGroupExpanded(i)) {
							expandableListView.collapseGroup(i);
						}
					}
					isOpen = false;
					img_up.setVisibility(View.GONE);
					expandableListView.setVisibility(View.GONE);
				} else {
					categorylist.get(groupPosition).setExpand(true);
				}
				adapter.notifyDataSetChanged();
			}
		});
		// 分组收起时减少列表高度
		expandableListView
				.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

					@Override
					public void onGroupCollapse(int groupPosition) {
						LinearLayout.LayoutParams currentLp=(LinearLayout.LayoutParams)expandableListView.getLayoutParams();
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
								currentLp.height-categorylist.get(groupPosition).getChildlist().size()
								* (int)getResources().getDimension(R.dimen.eplv_item_height2));
						expandableListView.setLayoutParams(lp);
						categorylist.get(groupPosition).setExpand(true);
						adapter.notifyDataSetChanged();
						categorylist.get(groupPosition).setExpand(false);
						adapter.notifyDataSetChanged();
					}
				});

		// 分组点击监听
		expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Positions follow the add order in getList: 4 is id "8", 6 is id "10", 7 is id
				// "11".
				if (groupPosition == 4) {
					// 企业招聘
					Intent intent = new Intent();
					intent.setClass(BaseActivity.this, RecruitActivity.class);
					intent.putExtra("memuid", groupPosition + 1);
					startActivity(intent);
				}

				if (groupPosition == 6) {
					// 附近列表
					Intent intent = new Intent();
					intent.setClass(BaseActivity.this,
							SearchShopActivity.class);
					startActivity(intent);

				}

				if (groupPosition == 7) {
					// 联系我们
					Intent intent = new Intent();
					intent.setClass(BaseActivity.this, Contact.class);
					startActivity(intent);

				}

				// Returning false lets the list expand the group as usual, which calls
				// onGroupExpand above.
				return false;
			}
		});
		

		// 子项点击监听
		expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {

				// Each case picks the target activity by group position. The memuid sent matches
				// the group's id: position 2 holds id "6" and sends 6, and position 0 sends 0+1 =
				// 1.
				switch (groupPosition) {
				case 0:
					// 企业简介
					Intent  intent = new Intent(
							BaseActivity.this, AboutUsActivity.class);
					intent.putExtra("id",categorylist.get(groupPosition)
							.getChildlist().get(childPosition).getId());
					intent.putExtra("memuid", groupPosition+1);
					startActivity(intent);
					break;
				case 1:
					// 产品中心列表
					intent = new Intent( BaseActivity.this,
							ProductListActivity.class);
					// The product list gets the child's position, not the child entity's id.
					intent.putExtra("id", childPosition);
			
					startActivity(intent);

					break;
				case 2:
					intent = new Intent(
							BaseActivity.this,
							AboutUsActivity.class);
					intent.putExtra("id",categorylist.get(groupPosition)
							.getChildlist().get(childPosition).getId());
					intent.putExtra("memuid", 6);
					startActivity(intent);
					break;
				case 3:
					intent = new Intent(
							BaseActivity.this, RunListActivity.class);
					intent.putExtra("id",categorylist.get(groupPosition)
							.getChildlist().get(childPosition).getId());
					intent.putExtra("memuid", 7);
					intent.putExtra("title",categorylist.get(groupPosition)
							.getChildlist().get(childPosition).getTitel());
					startActivity(intent);
					break;
				case 5:
					intent = new Intent(
							BaseActivity.this, NewsActivity.class);
					intent.putExtra("id",categorylist.get(groupPosition)
							.getChildlist().get(childPosition).getId());
					intent.putExtra("memuid", 9);
					intent.putExtra("title",categorylist.get(groupPosition)
							.getChildlist().get(childPosition).getTitel());
					startActivity(intent);
					break;
				case 8:
					// 新闻
					intent = new Intent(
							BaseActivity.this, NewsActivity.class);
					intent.putExtra("id", categorylist.get(groupPosition)
							.getChildlist().get(childPosition).getId());
					intent.putExtra("memuid", groupPosition+1);
					startActivity(intent);
					break;
				default:
					break;
				}
				// Every child click, handled or not, collapses all groups and closes the menu, and
				// onGroupCollapse shrinks the height back for each one.
				for (int i = 0; i < categorylist.size(); i++) {
					if (expandableListView.isGroupExpanded(i)) {
						expandableListView.collapseGroup(i);
					}
				}
				isOpen = false;
				img_up.setVisibility(View.GONE);
				expandableListView.setVisibility(View.GONE);
				
				// Returning true tells the list the click is handled.
				return true;
			}

		});
	}
	
	// 获取所有列表
		public void getList() {
			// Clearing first keeps repeated calls from adding the groups twice.
			categorylist.clear();
			// The add order fixes positions 0 to 7, holding ids "1", "2", "6", "7", "8", "9",
			// "10", "11". The click listeners and the slot mapping in parseListXml both rely on
			// these positions.
			CategoryOneEntity group1 = CategoryOneEntity.getinstance();
			group1.setTitel(getString(R.string.titles_pop_1));
			group1.setId("1");
			categorylist.add(group1);					
			getChildList("1");
			
			
			 CategoryOneEntity group2= CategoryOneEntity.getinstance();
			group2.setTitel(getString(R.string.titles_pop_2));
			group2.setId("2");
			categorylist.add(group2);		
			
			// Group "2" asks for its children with menu id "11"; parseListXml maps 11 back to
			// position 1.
			getChildList("11");

			CategoryOneEntity group6 = CategoryOneEntity.getinstance();
			group6.setTitel(getString(R.string.titles_pop_7));
			group6.setId("6");
			categorylist.add(group6);			
			getChildList("6");

			CategoryOneEntity group7 = CategoryOneEntity.getinstance();
			group7.setTitel(getString(R.string.titles_pop_8));
			group7.setId("7");
			categorylist.add(group7);
			getChildList("7");
			
			// Groups "8", "10" and "11" get no child request, so their child lists come only from
			// CategoryOneEntity itself.
			CategoryOneEntity group8 = CategoryOneEntity.getinstance();
			group8.setTitel(getString(R.string.titles_pop_9));
			group8.setId("8");
			categorylist.add(group8);
			
			CategoryOneEntity group9 = CategoryOneEntity.getinstance();
			group9.setTitel(getString(R.string.titles_pop_10));
			group9.setId("9");
			categorylist.add(group9);			
			getChildList("9");
			
			CategoryOneEntity group10 = CategoryOneEntity.getinstance();
			group10.setTitel(getString(R.string.titles_pop_12));
			group10.setId("10");
			categorylist.add(group10);						
			
			CategoryOneEntity group11 = CategoryOneEntity.getinstance();			
			group11.setTitel(getString(R.string.titles_pop_11));
			group11.setId("11");
			categorylist.add(group11);			
		}

	public void initButtom(){
		
	}
	
	/**
	 * 获取子菜单列表
	 */
	private void getChildList(final String menuId) {
		// The request carries the menu id and the locale-resolved language string.
		Map<String, String> params = new HashMap<String, String>();
		params.put("menuid", menuId);
		params.put("language", getString(R.string.language));
		// The network call runs on a background thread. Parsing, and so every write to
		// categorylist, happens in onPostExecute on the UI thread.
		new AsyncTask<String, String, String>() {
			private String result = "";

			@Override
			protected void onPreExecute() {
			}

			@Override
			protected String doInBackground(String... strings) {
				// The response is passed to onPostExecute through the result field, not through
				// the return value.
				result = CommonUtil.getConnectionData("getmiancategory", params);
				return "";
			}

			@Override
			protected void onPostExecute(String info) {
				// Checks the error flag kept in MyBaseActivity, not this task's own result.
				if (MyBaseActivity.serviceIsError) {// 网络连接错误
					CommonUtil.toast(BaseActivity.this, BaseActivity.this
							.getResources().getString(R.string.connection_error));
				} else {
					// An empty response is dropped without notice and the group keeps its current
					// children.
					if (!CommonUtil.isEmpty(result)) {// 网络连接正常，解析接受到的数据
						if (parseListXml(result,menuId)) {
							Log.e("menuId",menuId+result);
						}
					}
				}
			}
		}.execute(null, null, null);
	}
	/**
	 * 子菜单列表Xml解析
	 * 
	 * @param xmlStr
	 *            xml格式字符串
	 */
	protected boolean parseListXml(String xmlStr,String menuId) {
		XmlPullParser xmlPullParser = Xml.newPullParser();
		boolean parseResult = false;
		try {
			xmlPullParser.setInput(new StringReader(xmlStr));
			int event = xmlPullParser.getEventType();
			
			// Walks every pull event until the end of the document. Only start tags are inspected,
			// so the order of the tags does not matter.
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_TAG:
					String nodeName = xmlPullParser.getName();
					if (nodeName != null) {
						if ("returncode".equals(nodeName)) {
							String returncodeResult = xmlPullParser.nextText();
							// Only a return code of "1" makes the method report success. The
							// children under returninfo are stored whatever the code is.
							if ("1".equals(returncodeResult)) {
								parseResult = true;
							}
						}
						if ("errormsg".equals(nodeName)) {
							String errormsg = xmlPullParser.nextText();
							CommonUtil.toast(this, errormsg);
						}
						// returninfo holds a JSON array of objects with "tittle" and "id" fields,
						// each turned into one child entry.
						if ("returninfo".equals(nodeName)) {
							String returninfo = xmlPullParser.nextText();
							
							try {
								JSONArray jsonArray = new JSONArray(returninfo);
								Log.e("sssskkkks",jsonArray.toString());
								List<CategoryTwoEntity> childlist = new ArrayList<CategoryTwoEntity>(); 
								for (int i=0;i<jsonArray.length();i++){
									JSONObject jsonObject=jsonArray.getJSONObject(i);
									CategoryTwoEntity categorytwoentity = new CategoryTwoEntity();
									categorytwoentity.setTitel(jsonObject.getString("tittle"));
									categorytwoentity.setId(jsonObject.getString("id"));
									childlist.add(categorytwoentity);
									Log.e("menuId:", menuId + ":"+jsonObject.getString("tittle"));
								}
								// Maps menu id to list position: ids below 4 use id-1 (1 goes to
								// 0), 11 goes to 1, and other ids use id-4 (6 to 2, 7 to 3, 9 to
								// 5).
								if (Integer.parseInt(menuId)>=4) {
									if (Integer.parseInt(menuId)==11) {
										categorylist.get(1).setChildlist(childlist);
									}else {
										categorylist.get(Integer.parseInt(menuId)-4).setChildlist(childlist);
									}
								}else{
								categorylist.get(Integer.parseInt(menuId)-1).setChildlist(childlist);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						
					}
					break;
				default:
					break;
				}
				// 进入下一个元素并触发相应事件
				event = xmlPullParser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally {
			// Returning from finally discards any exception raised in the try, such as from
			// parseInt or a list index, and returns the flag as it stood.
			return parseResult;
		}
	}
	
}
