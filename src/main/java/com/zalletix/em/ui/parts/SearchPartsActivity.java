/*
 * Looks up a part code on a web service, turns the flat list it returns into an expandable part
 * tree in a ListView, and lets the user order a part from a bottom dialog. The search button calls
 * loadWebSearchData. Its success callback fills mVisibleParts (the rows on screen) and mPart
 * (level-1 and deeper rows kept for later expansion), then binds the adapter through
 * initTableListView. Row clicks then expand or collapse the tree in place, or open the order
 * dialog. Every request is gated by the parts_requesting flag, which headButtonSwitch sets and
 * clears together with the search button and progress bar.
 */
package com.zalletix.em.ui.parts;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.privomex.lsh.R;
import com.privomex.lsh.appliction.LshApplication;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zalletix.em.adapter.PartsAlertListViewAdapter;
import com.zalletix.em.adapter.PartsTreeViewAdapter;
import com.zalletix.em.bean.PartOrder;
import com.zalletix.em.bean.PartsTreeListView;
import com.zalletix.em.common.AddAndSubView;
import com.zalletix.em.common.ApiClient;
import com.zalletix.em.common.StringUtils;
import com.zalletix.em.common.UIHelper;
import com.zalletix.em.ui.BaseActionBarActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchPartsActivity extends BaseActionBarActivity {
	private static final String TAG = "lsh.app-SearchPartsActivity";
	/**
	 * The two states accepted by headButtonSwitch: a request is starting, or a request has ended.
	 */
	private static final int DATA_LOAD_ING = 1;
	private static final int DATA_LOAD_COMPLETE = 2;
	// 控件
	private Button parts_search_clearBtn;
	private Button parts_search_btn;
	private EditText parts_part_search_editer;// 零件编码
	private ProgressBar parts_search_progressbar;
	private InputMethodManager imm;// 软键盘管理
	// 变量
	private String curSearchContent_part = "";
	/**
	 * True from headButtonSwitch(DATA_LOAD_ING) until DATA_LOAD_COMPLETE; each loader returns
	 * without doing anything while it is set, so only one request runs at a time.
	 */
	private Boolean parts_requesting = false;
	/**
	 * Customer id read from the application in onCreate; it is sent as custid with orders and
	 * checked before the store query.
	 */
	private String hrid;
	/**
	 * Sent as the hrid filter of the store-lookup SQL in loadPARTSTNO.
	 */
	private String CSRHrid;
	/**
	 * Shown in the order dialog's customer field and posted from there as the order address.
	 */
	private String custName;
	private ListView parts_table_listview;// 零件列表内容

	// 零件列表数组
	private ArrayList<PartsTreeListView> mVisibleParts = new ArrayList<PartsTreeListView>();
	/**
	 * Pool of every level-1 and deeper row from all searches so far; expanding a row scans it for
	 * entries whose parent equals that row's id. mVisibleParts above is the adapter's backing
	 * list, so it is edited in place and then followed by notifyDataSetChanged.
	 */
	private ArrayList<PartsTreeListView> mPart = new ArrayList<PartsTreeListView>();
	
	private Dialog dialog;
	private PartsTreeViewAdapter partsTreeViewAdapter = null;
	private TextView order_priceall;
	private TextView order_cust;
	/**
	 * Holds the part code, sos and price of the row whose dialog was opened last; showDialog
	 * overwrites it, and the submit listener reads it when pressed.
	 */
	private PartOrder partOrder = new PartOrder();

	ActionBar actionBar = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.parts_search);
		actionBar = getSupportActionBar();
		actionBar.setTitle("零件查询");
		actionBar.setDisplayHomeAsUpEnabled(true);
		
		// Views and listeners must be bound before the application fields are read; the listeners
		// only use hrid and custName at click time.
		initParts();

		LshApplication ac = (LshApplication) getApplication();
		hrid = ac.CUNO;
		CSRHrid = ac.CSRHrid;
		custName = ac.name;
	}

	/**
	 * 绑定控件事件
	 */
	private void initParts() {
		parts_search_clearBtn = (Button) findViewById(R.id.parts_search_clearBtn);
		parts_search_btn = (Button) findViewById(R.id.parts_search_btn);
		parts_part_search_editer = (EditText) findViewById(R.id.parts_part_search_editer);
		parts_search_progressbar = (ProgressBar) findViewById(R.id.parts_search_progress);
		// 获取键盘管理
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

		// 清空按钮点击时，清空零件列表
		parts_search_clearBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The size check makes this a no-op before the first search has filled the list.
				// Both lists are cleared so that later expansions cannot pull in children from the
				// cleared trees.
				if (mVisibleParts != null && mVisibleParts.size() > 0) {
					mVisibleParts.clear();
					mPart.clear();
					partsTreeViewAdapter.notifyDataSetChanged();
				}
			}
		});

		// 查询按钮
		parts_search_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// 隐藏软键盘
				parts_part_search_editer.clearFocus();
				// Clearing focus above fires the focus listener with hasFocus false, which hides
				// the keyboard. A search is skipped when a root row (level 0) with the same code
				// is already shown, so repeating a search never duplicates a tree. A different
				// code appends another tree under the existing ones, because the lists are not
				// cleared here.
				curSearchContent_part = parts_part_search_editer.getText().toString().trim();
				boolean alreadyLoaded = false;
				if (mVisibleParts != null && mVisibleParts.size() > 0) {
					for (PartsTreeListView pt : mVisibleParts) {
						if (pt.getLevel() == 0 && pt.getPartsNo().equals(curSearchContent_part)) {
							alreadyLoaded = true;
						}
					}
				}
				if (!alreadyLoaded) {
					loadWebSearchData();
				}
			}

		});

		// 光标落到零件编码
		parts_part_search_editer.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The keyboard follows focus: gaining focus opens it, losing focus (including the
				// clearFocus call on search) closes it.
				if (hasFocus == true) {
					// 打开软键盘
					imm.showSoftInput(v, 0);
				} else {
					// 输入法收起
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
		});

		parts_table_listview = (ListView) findViewById(R.id.parts_table_listview);

	}

	/**
	 * 初始化零件树列表
	 */
	private void initTableListView() {
		// Runs after each successful search and builds a new adapter over the same mVisibleParts
		// object; the adapter only needs rebinding because it may not exist yet.
		partsTreeViewAdapter = new PartsTreeViewAdapter(this, R.layout.parts_listview, mVisibleParts);
		parts_table_listview.setAdapter(partsTreeViewAdapter);

		// 列表项点击监听事件
		parts_table_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapterView, View convertView, int position, long id) {
				// A row click has three outcomes: collapse an expanded parent, expand a collapsed
				// parent, or open the order dialog for a row without children.
				if (mVisibleParts.get(position).isMhasChild()) { // mhasChild
					if (mVisibleParts.get(position).isExpanded()) {
						mVisibleParts.get(position).setExpanded(false);
						PartsTreeListView element = mVisibleParts.get(position);
						ArrayList<PartsTreeListView> descendants = new ArrayList<PartsTreeListView>();

						// Collapsing removes the unbroken run of rows after the clicked row whose
						// level is deeper. For example, a level-1 row at position 2 followed by
						// levels 2, 3, 2, 1 loses positions 3 to 5, and removal stops at the next
						// level-1 row.
						int i = position + 1;
						while (i < mVisibleParts.size() && element.getLevel() < mVisibleParts.get(i).getLevel()) {
							descendants.add(mVisibleParts.get(i));
							i++;
						}
						mVisibleParts.removeAll(descendants);
						partsTreeViewAdapter.notifyDataSetChanged();
					} else {
						mVisibleParts.get(position).setExpanded(true);
						int level = mVisibleParts.get(position).getLevel();
						int nextLevel = level + 1;

						// j is the insert offset below the clicked row. The first insert is a
						// price/detail row (type 0, column 1) copied from the clicked row;
						// children follow in mPart order.
						int j = 1;
						// 首先增加一个零件价格附加选项
						PartsTreeListView pt = new PartsTreeListView();
						pt.setMhasChild(false);
						pt.setParent(mVisibleParts.get(position).getId());
						pt.setLevel(level + 1);
						pt.setType(0);
						pt.setColumn(1);
						pt.setPartsNo(mVisibleParts.get(position).getPartsNo());
						pt.setPrice(mVisibleParts.get(position).getPrice());
						pt.setSos(mVisibleParts.get(position).getSos());
						pt.setDesc(mVisibleParts.get(position).getDesc());
						pt.setKucun(mVisibleParts.get(position).getKucun());
						mVisibleParts.add(position + j, pt);
						j++;

						// 增加树结构
						for (PartsTreeListView element : mPart) {
							// Children are matched by parent id. Their level is rewritten to the
							// clicked row's level plus one, and their expanded flag is reset,
							// because a collapse can remove them while they are still marked
							// expanded. Example: expanding a level-1 row at position 4 puts its
							// price row at 5 and its children at 6, 7 and so on, all at level 2.
							if (element.getParent().equals(mVisibleParts.get(position).getId())) {
								element.setLevel(nextLevel);
								element.setExpanded(false);
								mVisibleParts.add(position + j, element);
								j++;
							}
						}
						partsTreeViewAdapter.notifyDataSetChanged();
					}

				} else { // 某个没有子链的零件号
					// Every row built from the response is flagged as having children, so only the
					// generated price rows (type 0) reach this branch and open the order dialog.
					PartsTreeListView element = mVisibleParts.get(position);
					showDialog(element);
				}
			}
		});
	}

	/**
	 * 显示零件下单对话框
	 */
	private void showDialog(PartsTreeListView element) {
		View view = getLayoutInflater().inflate(R.layout.order_add, null);

		TextView order_pano20; // 零件编码&价格
		TextView order_price;
		TextView order_sos; // 件代码
		order_priceall = (TextView) view.findViewById(R.id.order_priceall); // 订单总金额
		// The quantity widget is given the total TextView and the unit price; its current count is
		// read both here and again at submit time.
		final AddAndSubView addAndSubView = new AddAndSubView(this, order_priceall, element.getPrice());
		LinearLayout orderNumLayout = (LinearLayout) view.findViewById(R.id.order_num);
		orderNumLayout.addView(addAndSubView);
		order_pano20 = (TextView) view.findViewById(R.id.order_pano20);
		order_sos = (TextView) view.findViewById(R.id.order_sos);
		order_price = (TextView) view.findViewById(R.id.order_price);
		order_cust = (TextView) view.findViewById(R.id.order_cust);
		order_cust.setText(custName);
		Button order_sub = (Button) view.findViewById(R.id.order_sub);

		order_pano20.setText(element.getPartsNo());
		order_price.setText(element.getPrice());
		order_sos.setText(element.getSos());
		// The initial total is the unit price parsed as a float times the current quantity, e.g.
		// "12.5" × 2 gives 25.0. A price that is not numeric makes Float.parseFloat throw
		// NumberFormatException.
		float priceAll = Float.parseFloat(element.getPrice()) * addAndSubView.getNum();
		order_priceall.setText(priceAll + "");
		// The order fields are copied into the shared partOrder so the submit listener sends this
		// part's values.
		partOrder.setPano20(element.getPartsNo());
		partOrder.setSos1(element.getSos());
		partOrder.setPrice(element.getPrice());

		// 提交按钮
		order_sub.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.setEnabled(false); // 返回前不能再次提交，返回后对话框关闭
				RequestParams params = new RequestParams();
				params.put("pano20", partOrder.getPano20());
				params.put("sos1", partOrder.getSos1());
				// The quantity is read when the button is pressed, so changes made in the widget
				// after the dialog opened are included.
				params.put("cnt", addAndSubView.getNum() + "");
				params.put("price", partOrder.getPrice());
				// The address parameter takes the customer name text shown in the dialog.
				params.put("address", order_cust.getText().toString());
				params.put("custid", hrid);

				ApiClient apiClient = new ApiClient();
				apiClient.post(SearchPartsActivity.this,
						"http://203.0.113.10:8080/phone_web/savePartOrder", params,
						new JsonHttpResponseHandler() {
							@Override
							public void onFailure(Throwable error, String content) {
								super.onFailure(error, content);
								Toast.makeText(SearchPartsActivity.this, "网络不给力", Toast.LENGTH_SHORT).show();
								// dialog is read when the response arrives, so it refers to the
								// dialog most recently created by showDialog.
								dialog.cancel();
							}

							@Override
							public void onSuccess(JSONObject jsonObject) {
								try {
									JSONObject header = jsonObject.getJSONObject("header");
									int status = header.getInt("status");
									// Both statuses show the server's errMsg and close the dialog;
									// only the message text tells success from failure.
									if (status == 1) {
										Toast.makeText(SearchPartsActivity.this, header.getString("errMsg"),
												Toast.LENGTH_SHORT).show();
										dialog.cancel();
									} else {
										Toast.makeText(SearchPartsActivity.this, header.getString("errMsg"),
												Toast.LENGTH_SHORT).show();
										dialog.cancel();
									}
								} catch (JSONException e) {
									Toast.makeText(SearchPartsActivity.this, "数据异常", Toast.LENGTH_SHORT).show();
									dialog.cancel();
									e.printStackTrace();
								}
							}
						});
			}
		});

		// The dialog is created after the submit listener is attached; the listener only reaches
		// it through the field once a response arrives.
		dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		Window window = dialog.getWindow();
		// 设置显示动画
		window.setWindowAnimations(R.style.main_menu_animstyle);
		// The window's own attributes are edited (x 0, y the display height, full width, wrap
		// height) and pushed back through onWindowAttributesChanged before show.
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		// 设置宽度
		wl.width = ViewGroup.LayoutParams.FILL_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	/**
	 * 加载零件搜索内容
	 */
	private void loadLvSearchData() {
		// Same guard pattern as loadWebSearchData: no request while another is running, and a
		// toast instead of a request when the code is empty.
		if (!parts_requesting) {
			if (StringUtils.isEmpty(curSearchContent_part)) {
				UIHelper.ToastMessage(this, "请输入零件编码");
			} else {
				headButtonSwitch(DATA_LOAD_ING);
				// 发请求
				RequestParams params = new RequestParams();
				// The trimmed code is placed inside a quoted SQL literal after escapeSql doubles
				// any single quotes. The target database name is sent as a separate parameter.
				params.put("sql", "select SOS1,PANO20,SUBSTRING(SCPNDS,1,10) AS SCPNDS,UNSL,QYHND from View_PARTS where ltrim(rtrim(PANO20)) ='" + escapeSql(curSearchContent_part) + "'");
				params.put("db", "Smartphone");
				ApiClient apiClient = new ApiClient();
				apiClient.post(this, "http://203.0.113.20:7900/Android_Service.asmx/GETbySql", params,
						new JsonHttpResponseHandler() {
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
								headButtonSwitch(DATA_LOAD_COMPLETE);
								Toast.makeText(SearchPartsActivity.this, "网络不给力", Toast.LENGTH_SHORT).show();
							}

							@Override
							public void onSuccess(JSONObject jsonObject) {
								try {
									JSONObject header = jsonObject.getJSONObject("header");
									int status = header.getInt("status");
									if (status == 1) {
										headButtonSwitch(DATA_LOAD_COMPLETE);
										JSONArray data = jsonObject.getJSONArray("Data");
										for (int i = 0; i < data.length(); i++) {
										}
									} else {
										headButtonSwitch(DATA_LOAD_COMPLETE);
										Toast.makeText(SearchPartsActivity.this, "无数据", Toast.LENGTH_SHORT).show();
									}
								} catch (JSONException e) {
									headButtonSwitch(DATA_LOAD_COMPLETE);
									Toast.makeText(SearchPartsActivity.this, "出现异常", Toast.LENGTH_SHORT).show();
									e.printStackTrace();
								}
							}
						});
			}
		}
	}

	/**
	 * 加载树数据
	 */
	private void loadWebSearchData() {
		// An empty or whitespace-only code never leaves the device: the search handler trims it,
		// and this check turns the request into a toast.
		if (!parts_requesting) {
			if (StringUtils.isEmpty(curSearchContent_part)) {
				UIHelper.ToastMessage(this, "请输入零件编码");
			} else {
				headButtonSwitch(DATA_LOAD_ING);
				// 发请求
				RequestParams params = new RequestParams();
				params.put("partsNo", curSearchContent_part);
				// The sos filter is always sent as the fixed value "000".
				params.put("sos", "000");
				ApiClient apiClient = new ApiClient();
				apiClient.post(this, "http://203.0.113.10:8080/phone_web/getPartsInfo", params,
						new JsonHttpResponseHandler() {
							@Override
							public void onFailure(Throwable error, String content) {
								super.onFailure(error, content);
								headButtonSwitch(DATA_LOAD_COMPLETE);
								Toast.makeText(SearchPartsActivity.this, "网络不给力", Toast.LENGTH_SHORT).show();
							}

							@Override
							public void onSuccess(JSONObject jsonObject) {
								try {
									JSONObject header = jsonObject.getJSONObject("header");
									int status = header.getInt("status");
									// Status 1 is success. The busy state is cleared before
									// parsing, so a parse error cannot leave the search button
									// disabled.
									if (status == 1) {
										// 得到了列表，要进行列表的初始化，然后点击事件
										headButtonSwitch(DATA_LOAD_COMPLETE);
										JSONArray data = jsonObject.getJSONArray("data");
										// Each element must carry all eight keys; a missing key
										// throws JSONException, which reaches the catch below, and
										// rows parsed before it stay in the lists.
										for (int i = 0; i < data.length(); i++) {
											String sos1 = data.getJSONObject(i).getString("sos1").trim();
											String pano20 = data.getJSONObject(i).getString("pano20").trim();
											String scpnds = data.getJSONObject(i).getString("scpnds").trim();
											String unsl = data.getJSONObject(i).getString("unsl").trim();
											int qyhnd = data.getJSONObject(i).getInt("qyhnd");
											String rppano = data.getJSONObject(i).getString("rppano").trim();
											boolean hasChild = data.getJSONObject(i).getBoolean("hasChild");
											int level = data.getJSONObject(i).getInt("level");

											PartsTreeListView partsTree = new PartsTreeListView();
											partsTree.setId(pano20);
											partsTree.setPartsNo(pano20);
											partsTree.setMhasChild(hasChild);
											partsTree.setParent(rppano);
											partsTree.setLevel(level);

											partsTree.setPrice(unsl);
											partsTree.setSos(sos1);
											partsTree.setKucun(qyhnd + "");
											partsTree.setDesc(scpnds);
											partsTree.setExpanded(false);
											partsTree.setType(1);
											partsTree.setColumn(0);

											// 必须保证level是递增
											if (level == 0) {
												if (!partsTree.isMhasChild()) {
													partsTree.setMhasChild(true);
												}
												partsTree.setExpanded(true);
												mVisibleParts.add(partsTree);
												// 首先增加一个零件价格附加选项
												PartsTreeListView pt = new PartsTreeListView();
												pt.setMhasChild(false);
												pt.setParent(partsTree.getId());
												pt.setLevel(level + 1);
												pt.setType(0);
												pt.setColumn(1);
												pt.setPartsNo(partsTree.getPartsNo());
												pt.setPrice(partsTree.getPrice());
												pt.setSos(partsTree.getSos());
												pt.setDesc(partsTree.getDesc());
												pt.setKucun(partsTree.getKucun());
												mVisibleParts.add(pt);
											} else if (level == 1) {
												partsTree.setMhasChild(true);
												mVisibleParts.add(partsTree);
												mPart.add(partsTree);
											} else {
												partsTree.setMhasChild(true);
												mPart.add(partsTree);
											}
										}
										// Rebinding after the loop makes the list reflect the new
										// rows and attaches the row click handling.
										initTableListView();
									} else {
										headButtonSwitch(DATA_LOAD_COMPLETE);
										Toast.makeText(SearchPartsActivity.this, header.getString("errMsg"),
												Toast.LENGTH_SHORT).show();
									}
								} catch (JSONException e) {
									headButtonSwitch(DATA_LOAD_COMPLETE);
									Toast.makeText(SearchPartsActivity.this, "出现异常", Toast.LENGTH_SHORT).show();
									e.printStackTrace();
								}
							}
						});
			}
		}
	}

	/**
	 * 查询零件库存
	 */
	public void loadPARTSLOCATION(String sos, String part) {
		// Unlike the search loaders, this method has no empty-input check; it relies only on the
		// busy flag.
		if (!parts_requesting) {
			headButtonSwitch(DATA_LOAD_ING);
			// 发请求
			RequestParams params = new RequestParams();
			// Both values are embedded in quoted SQL literals after escapeSql doubles their single
			// quotes.
			params.put("sql", "select * from PARTSLOCATION where SOS1='" + escapeSql(sos) + "' and PANO20 ='" + escapeSql(part) + "'");
			params.put("db", "Smartphone");
			ApiClient apiClient = new ApiClient();
			apiClient.post(SearchPartsActivity.this, "http://203.0.113.20:7900/Android_Service.asmx/GETbySql",
					params, new JsonHttpResponseHandler() {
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
							headButtonSwitch(DATA_LOAD_COMPLETE);
							Toast.makeText(SearchPartsActivity.this, "网络不给力", Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onSuccess(JSONObject jsonObject) {
							try {
								JSONObject header = jsonObject.getJSONObject("header");
								int status = header.getInt("status");
								if (status == 1) {
									headButtonSwitch(DATA_LOAD_COMPLETE);
									JSONArray data = jsonObject.getJSONArray("Data");
									// The dialog opens only for a non-empty result, which
									// guarantees that actionAlertDialog can read row 0. Type 1
									// selects the stock layout.
									if (data.length() > 0) {
										actionAlertDialog(data, 1);
									} else {
										Toast.makeText(SearchPartsActivity.this, "无数据", Toast.LENGTH_SHORT).show();
									}

								} else {
									headButtonSwitch(DATA_LOAD_COMPLETE);
									Toast.makeText(SearchPartsActivity.this, "无数据", Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								headButtonSwitch(DATA_LOAD_COMPLETE);
								Toast.makeText(SearchPartsActivity.this, "出现异常", Toast.LENGTH_SHORT).show();
								e.printStackTrace();
							}
						}
					});
		}
	}

	// type:1.库存 2.店铺
	protected void actionAlertDialog(JSONArray data, int type) {
		// parts_alert_listview
		LayoutInflater inflater = (LayoutInflater) SearchPartsActivity.this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout is inflated with no parent because it becomes the content view of the
		// AlertDialog built below.
		final View layout = inflater.inflate(R.layout.parts_alert_listview, null);

		TextView myTextView = (TextView) layout.findViewById(R.id.parts_alert_textview);
		ListView myListView = (ListView) layout.findViewById(R.id.parts_alert_listview);
		try {
			// The header text is taken from the first row's SOS1 and PANO20 columns. Both callers
			// pass only non-empty arrays; a missing column is only logged, and the list is still
			// shown.
			myTextView.setText("sos:" + data.getJSONObject(0).getString("SOS1") + "    part:"
					+ data.getJSONObject(0).getString("PANO20"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The adapter receives the raw JSON rows and the type (1 stock, 2 store), which selects
		// how each row is rendered.
		PartsAlertListViewAdapter adapter = new PartsAlertListViewAdapter(SearchPartsActivity.this, data, type);
		myListView.setAdapter(adapter);

		AlertDialog.Builder builder = new AlertDialog.Builder(SearchPartsActivity.this);
		builder.setView(layout);
		AlertDialog alertDialog = builder.create();
		alertDialog.show();

	}

	/**
	 * 查询零件店铺
	 */
	public void loadPARTSTNO(String sos, String part) {
		// In addition to the busy flag, the request runs only when UIHelper.checkHrid accepts the
		// customer id.
		if (!parts_requesting && UIHelper.checkHrid(this, hrid)) {
			headButtonSwitch(DATA_LOAD_ING);
			// 发请求
			RequestParams params = new RequestParams();

			final LshApplication application = (LshApplication) getApplication();
			// Joins the customer-service table to part stores on the store number and filters on
			// the CSR hrid, sos and part code. Every column is trimmed on both sides, so padded
			// database values still match the trimmed inputs.
			String sql = String
					.format("select ltrim(rtrim(p.sos1)) as SOS1,ltrim(rtrim(p.PANO20)) as PANO20,ltrim(rtrim(p.stno)) as STNO,ltrim(rtrim(p.qyhnd)) as QYHND ,ltrim(rtrim(c.phone)) as phone from csr c left join partstno p on c.store=p.stno where "
							+ "ltrim(rtrim(c.hrid))='%s' and ltrim(rtrim(p.sos1))='%s' and ltrim(rtrim(p.pano20))='%s'",
							escapeSql(CSRHrid), escapeSql(sos), escapeSql(part));
			params.put("sql", sql);
			params.put("db", "Smartphone");
			ApiClient apiClient = new ApiClient();
			apiClient.post(SearchPartsActivity.this, "http://203.0.113.20:7900/Android_Service.asmx/GETbySql",
					params, new JsonHttpResponseHandler() {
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
							headButtonSwitch(DATA_LOAD_COMPLETE);
							Toast.makeText(SearchPartsActivity.this, "网络不给力", Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onSuccess(JSONObject jsonObject) {
							try {
								JSONObject header = jsonObject.getJSONObject("header");
								int status = header.getInt("status");
								if (status == 1) {
									headButtonSwitch(DATA_LOAD_COMPLETE);
									JSONArray data = jsonObject.getJSONArray("Data");
									if (data.length() > 0) {
										// Type 2 makes the shared alert dialog render rows as
										// store entries with a phone column.
										actionAlertDialog(data, 2);
									} else {
										Toast.makeText(SearchPartsActivity.this, "无数据", Toast.LENGTH_SHORT).show();
									}
								} else {
									headButtonSwitch(DATA_LOAD_COMPLETE);
									Toast.makeText(SearchPartsActivity.this, "无数据", Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								headButtonSwitch(DATA_LOAD_COMPLETE);
								Toast.makeText(SearchPartsActivity.this, "出现异常", Toast.LENGTH_SHORT).show();
								e.printStackTrace();
							}
						}
					});
		}
	}

	/**
	 * SQL 字符串字面量中的单引号转义
	 */
	private static String escapeSql(String value) {
		// Doubles each single quote so the value stays inside a quoted SQL literal, e.g. O'R
		// becomes O''R. A null input returns null, which String.format then writes as the text
		// "null".
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * 头部按钮展示状态
	 */
	private void headButtonSwitch(int what) {
		// Any other value is ignored. On each loader's failure, success and parse-error paths,
		// DATA_LOAD_COMPLETE is called to undo DATA_LOAD_ING.
		switch (what) {
		case DATA_LOAD_ING:
			parts_requesting = true;
			parts_search_btn.setClickable(false); // 把按钮的点击禁用
			parts_search_progressbar.setVisibility(View.VISIBLE);
			break;
		case DATA_LOAD_COMPLETE:
			parts_requesting = false;
			parts_search_btn.setClickable(true);
			parts_search_progressbar.setVisibility(View.GONE);
			break;
		}
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The action-bar home (up) arrow closes this screen; other items go to the base class.
		boolean result = false;
		switch (item.getItemId()) {
			case android.R.id.home: {
				this.finish();
				result=true;
				break;
			}
			default:
				result = super.onOptionsItemSelected(item);
				break;
		}
		return result;
	}
}
