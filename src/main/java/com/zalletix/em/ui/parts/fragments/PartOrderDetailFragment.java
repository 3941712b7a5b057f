/*
 * Lists the customer's cart rows (PartOrder) for the current flag and lets the user pick rows,
 * submit them as an order or delete them. Selection lives in static maps inside
 * PartOrderListAdapter and is mirrored here in the static map field. The static setOrderAll writes
 * the selection's rounded total into the static orderAll view and rebinds map to the map it is
 * given. Submitting posts the joined order ids and the shown total, then posts a mail-table insert
 * and reloads. Every reload clears the selection and resets the total. setOrderAll depends on
 * onCreateView having set orderAll first.
 */
package com.zalletix.em.ui.parts.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.privomex.lsh.R;
import com.privomex.lsh.appliction.LshApplication;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zalletix.em.adapter.PartOrderListAdapter;
import com.zalletix.em.bean.PartOrder;
import com.zalletix.em.common.ApiClient;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单修改（购物车修改）
 */
@SuppressLint("ValidFragment")
public class PartOrderDetailFragment extends Fragment {

	private ListView partOrderListView;
	private PartOrderListAdapter partOrderListAdapter;
	/**
	 * Shared with partOrderListAdapter and refilled in place, so the adapter sees every reload.
	 */
	private List<PartOrder> list =new ArrayList<PartOrder>();
	/**
	 * Sent as the flag request parameter; it is 0 unless setFlag is called before a load.
	 */
	private int flag ;
	/**
	 * Static so the static setOrderAll can reach it; it holds the TextView from the most recently
	 * created view.
	 */
	private static  TextView orderAll;
	private Button partorder_sub,partorder_del;
	/**
	 * The selection used by submit and delete. Keys are order ids, as getAllPartOrder and
	 * getOrderid expect. setOrderAll replaces it with the map passed in.
	 */
	private static Map map=new HashMap();
	private CheckBox partorder_allcheck;

	
	public PartOrderDetailFragment() {
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		setHasOptionsMenu(true);
		View rootView = inflater.inflate(R.layout.part_order_listview, container, false);
		partOrderListView = (ListView) rootView.findViewById(R.id.partorder_listview);
		orderAll=(TextView) rootView.findViewById(R.id.price_all);
		partorder_sub=(Button) rootView.findViewById(R.id.partorder_sub);
		partorder_del=(Button) rootView.findViewById(R.id.partorder_del);
		partorder_allcheck = (CheckBox) rootView.findViewById(R.id.partorder_allcheck);
		// The adapter also receives the select-all checkbox.
		partOrderListAdapter=new PartOrderListAdapter(getActivity(), list,partorder_allcheck);
		partOrderListView.setAdapter(partOrderListAdapter);
		
		partorder_sub.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(map.size()==0||map==null){
					Toast.makeText(getActivity(), "请选择购物车中的商品!",Toast.LENGTH_SHORT).show();
				}else{

					// With select-all checked, map is rebuilt from every loaded row before the
					// dialog opens, so all rows are submitted.
					if(partorder_allcheck.isChecked()){
						getAllPartOrder();
					}
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setTitle("提示")
					.setMessage("      点击确定将生成您的本次订单，服务代表将会尽快处理您的订单，感谢订购~~如有任何问题可随时联系您的服务代表或400-000-0000")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							// Disabled to block a second submit while the request is pending.
							// Every response path below enables it again.
							partorder_sub.setEnabled(false);
							ApiClient apiClient= new ApiClient();
							LshApplication ac=(LshApplication)getActivity().getApplication();
							RequestParams params = new RequestParams();
							params.put("csrid",ac.CUNO);
							params.put("csrname", ac.name);
							// Selected order ids 12 and 15 are sent as "12,15", in the map's
							// iteration order.
							params.put("orderid", getOrderid(map));
							// Sends the total exactly as displayed, which is the text written by
							// setOrderAll.
							params.put("cnt", orderAll.getText().toString());
							apiClient.post(getActivity(), "http://203.0.113.10:8080/lshm_phone_web/saveOrder", params, new JsonHttpResponseHandler() {
								@Override
								public void onFailure(Throwable error, String content) {
									super.onFailure(error, content);
									if (getActivity() == null) return; // 已离开界面
									Toast.makeText(getActivity(), "网络连接失败",  Toast.LENGTH_SHORT).show();
									partorder_sub.setEnabled(true);
								}
								@Override
								public void onSuccess(JSONObject jsonObject) {
									// There is no attached check here, so the mail insert is still
									// posted after the user leaves. Only the toasts are guarded.
									try {
										JSONObject header = jsonObject.getJSONObject("header");
										int status = header.getInt("status");
										if(status==1){
											if (getActivity() != null) Toast.makeText(getActivity(), header.getString("errMsg"),  Toast.LENGTH_SHORT).show();
											//发送邮件（已离开界面时也要发送）
											String	recevier = jsonObject.getString("receiver");
											String	cc = jsonObject.getString("cc");
											String	subject = jsonObject.getString("subject");
											String	content = jsonObject.getString("content");
											sendMail(recevier, cc, subject, content);
											// Reloading clears the selection and resets the shown
											// total, so the submitted rows are no longer selected.
											loadPartOrderData();
											partorder_sub.setEnabled(true);
										}else{
											if (getActivity() != null) Toast.makeText(getActivity(), header.getString("errMsg"),  Toast.LENGTH_SHORT).show();
											partorder_sub.setEnabled(true);
										}
									} catch (JSONException e) {
										if (getActivity() != null) Toast.makeText(getActivity(), "数据加载失败",  Toast.LENGTH_SHORT).show();
										partorder_sub.setEnabled(true);
										e.printStackTrace();
									}
								}
							});
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {

						}
					}).show();	
				}
			}
		});
		
		// Delete has no confirmation dialog. It posts the selected ids under orderId and reloads
		// on status 1.
		partorder_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(map.size()==0||map==null){
					Toast.makeText(getActivity(), "请选择要删除的购物车商品!",Toast.LENGTH_SHORT).show();
				}else{
					ApiClient apiClient= new ApiClient();
					RequestParams params = new RequestParams();
					params.put("orderId", getOrderid(map));
					apiClient.post(getActivity(), "http://203.0.113.10:8080/lshm_phone_web/delPartOrder", params, new JsonHttpResponseHandler() {
						@Override
						public void onFailure(Throwable error, String content) {
							super.onFailure(error, content);
							if (getActivity() == null) return; // 已离开界面
							Toast.makeText(getActivity(), "网络连接失败",  Toast.LENGTH_SHORT).show();
							partorder_sub.setEnabled(true);
						}

						@Override
						public void onSuccess(JSONObject jsonObject) {
							if (getActivity() == null) return; // 已离开界面
							try {
								JSONObject header = jsonObject.getJSONObject("header");
								int status = header.getInt("status");
								if(status==1){
									loadPartOrderData();
								}else{
									Toast.makeText(getActivity(), header.getString("errMsg"),  Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								Toast.makeText(getActivity(), "数据加载失败",  Toast.LENGTH_SHORT).show();
								e.printStackTrace();
							}
						}
					});
				}
			}
		});
		
		// Checking the box clears the adapter maps, then marks every row. Unchecking only clears
		// them.
		partorder_allcheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					partOrderListAdapter.clearMap();
					for(int i=0;i<list.size();i++){
						// isSelected is keyed by list position, and the selected map is keyed by
						// order id.
						PartOrderListAdapter.getIsSelected().put(i, true);
						PartOrderListAdapter.getSelectedMap().put(list.get(i).getOrderid(), list.get(i));
					}
				}else{
					partOrderListAdapter.clearMap();
				}
				partOrderListAdapter.notifyDataSetChanged();
			}
		});
		return rootView;
	}

	

	@Override
	public void onResume() {
		super.onResume();
		// Reloads each time the fragment resumes, which drops any previous selection.
		loadPartOrderData();
	}
	
	/**
	 * Builds one insert statement from the four values, each passed through sqlQuote, and posts it
	 * with the database name. Only a status other than 1 or an unreadable response is reported.
	 */
	private void sendMail(String recevier,String cc,String subject,String content){
		RequestParams params= new RequestParams();
		String sql="insert into mail(sender,receiver,cc,subject,mailbody)values('partsorder@mail.example','"+sqlQuote(recevier)+"','"+sqlQuote(cc)+"','"+sqlQuote(subject)+"','"+sqlQuote(content)+"')";
		params.put("sql",sql);
		params.put("db", "workflow");
		ApiClient apiClient= new ApiClient();
		apiClient.post(getActivity(), "http://203.0.113.11:7900/LSHM_Android_Service.asmx/GETbySql", params, new JsonHttpResponseHandler(){
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				if (getActivity() == null) return; // 已离开界面
				Toast.makeText(getActivity(), "网络不给力",  Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(JSONObject jsonObject) {
				if (getActivity() == null) return; // 已离开界面
				try {
					if (jsonObject.getJSONObject("header").getInt("status") != 1) {
						Toast.makeText(getActivity(), "订单邮件发送失败",  Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					Toast.makeText(getActivity(), "订单邮件发送失败",  Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}
		});
	}

	// 转义SQL字符串字面量中的单引号
	private static String sqlQuote(String value){
		// Doubles each single quote so it stays inside the literal; for example, it's becomes
		// it''s. A null value is returned as null, and the concatenation above then writes it as
		// the text null.
		return value == null ? null : value.replace("'", "''");
	}


	/**
	 * Status 1 with rows replaces the list and resets the selection. Status 1 with no rows changes
	 * nothing. Any other status empties the list and selection and shows a toast.
	 */
	private void loadPartOrderData() {
		if (getActivity() == null) return; // 已离开界面（提交订单的回调里）
		ApiClient apiClient = new ApiClient();
		RequestParams params = new RequestParams();
		params.put("flag", flag+"");
		params.put("csrid", ((LshApplication)getActivity().getApplication()).CUNO);
		apiClient.post(getActivity(), "http://203.0.113.10:8080/lshm_phone_web/getPartOrder", params,
				new JsonHttpResponseHandler() {

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						if (getActivity() == null) return; // 已离开界面
						Toast.makeText(getActivity(), "网络连接失败",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(JSONObject jsonObject) {
						if (getActivity() == null) return; // 已离开界面
						try {
							JSONObject header = jsonObject.getJSONObject("header");
							int status = header.getInt("status");
							if (status == 1) {
								JSONArray data = jsonObject.getJSONArray("data");
								// An empty data array keeps the previous rows and selection as
								// they are.
								if (data != null && data.length() > 0) {

									ArrayList<PartOrder> tempList = new ArrayList<PartOrder>();
									for (int i = 0; i < data.length(); i++) {
										String pano20 = data.getJSONObject(i).getString("pano20");
										String sos1 = data.getJSONObject(i).getString("sos1");
										int cnt = data.getJSONObject(i).getInt("cnt");
										String price = data.getJSONObject(i).getString("price");
										String address = data.getJSONObject(i).getString("address");
										long date = data.getJSONObject(i).getLong("date");
										String state = data.getJSONObject(i).getString("state");
										int	oid = data.getJSONObject(i).getInt("oid");
										int orderid = data.getJSONObject(i).getInt("orderid");
										PartOrder	partOrder = new PartOrder();
										partOrder.setPano20(pano20);
										partOrder.setSos1(sos1);
										partOrder.setCnt(cnt);
										partOrder.setPrice(price);
										partOrder.setAddress(address);
										partOrder.setOid(oid);
										partOrder.setOrderid(orderid);
										partOrder.setDate(new Date(date));
										partOrder.setState(state);
										tempList.add(partOrder);
									}
									list.clear();
									list.addAll(tempList);
									partOrderListAdapter.clearMap();
									// After clearMap the selected map is empty, so the total shows
									// 0.0 and map now refers to the adapter's selected map.
									setOrderAll(PartOrderListAdapter.getSelectedMap(), false);
									partOrderListAdapter.notifyDataSetChanged();
								}
							}else{
								list.clear();
								partOrderListAdapter.clearMap();
								setOrderAll(PartOrderListAdapter.getSelectedMap(), false);
								partOrderListAdapter.notifyDataSetChanged();
								Toast.makeText(getActivity(), "没有数据",  Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							Toast.makeText(getActivity(), "数据加载失败", Toast.LENGTH_SHORT).show();
							e.printStackTrace();
						}
					}

				});
	}

	
	/**
	 * Static so the adapter can call it. It needs orderAll to be set, so it must run after
	 * onCreateView. The total is written with Float's default text, for example 2.63.
	 */
	public static void setOrderAll(Map selectedMap,boolean isChecked){
		orderAll.setText(count(selectedMap)+"");
		map=selectedMap;
	}

	

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	/**
	 * Replaces the selection with every loaded row. Rows that share an order id collapse to one
	 * entry, because later puts overwrite earlier ones.
	 */
	public void getAllPartOrder(){
		map.clear();
		for(int i=0;i<list.size();i++){
    		map.put(list.get(i).getOrderid(),list.get(i));
		}
	}
	
	/**
	 * Appends each row's order id followed by a comma, then removes the final comma. An empty map
	 * gives an empty string. Keys must be Integer, or the cast throws ClassCastException.
	 */
	private String getOrderid(Map map){
		String orderid="";
		Iterator iterator = map.keySet().iterator();
		while (iterator.hasNext()) {
			int key = (Integer) iterator.next();
			PartOrder partOrder =(PartOrder) map.get(key);
			orderid+=partOrder.getOrderid()+",";
		}
		if(orderid!=null&&orderid.length()>0){
			orderid=orderid.substring(0, orderid.length()-1);
		}
		return orderid;
	}
	
	/**
	 * Sums cnt times the parsed price over the map's values. A price that does not parse throws
	 * NumberFormatException. For example, cnt 2 at "1.25" plus cnt 1 at "0.125" gives 2.625, which
	 * is returned as 2.63.
	 */
	private static float count(Map map){
		float count=0f;
		Iterator iterator = map.keySet().iterator();
		while (iterator.hasNext()) {
			int key = (Integer) iterator.next();
			PartOrder partOrder =(PartOrder) map.get(key);
			count+=(partOrder.getCnt()*Float.parseFloat(partOrder.getPrice()));
		}
		// new BigDecimal(float) keeps the float's exact binary value. Rounding half-up to two
		// places then applies to that value.
		return new BigDecimal(count).setScale(2,BigDecimal.ROUND_HALF_UP).floatValue();
	}
}
