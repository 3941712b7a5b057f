/*
 * Shows the current customer's orders in a list and, on request, the part lines of one order in a
 * centred popup. The customer id comes from the application's CUNO field and is posted with each
 * request. Loading starts in onActivityCreated and runs again whenever setUserVisibleHint reports
 * the fragment visible while attached. The list adapter receives this fragment and can call the
 * public getOrderDetail. That method builds and shows an empty popup first, then fills the shared
 * partOrderlist when the response arrives. Hiding the fragment dismisses any open popup.
 */
package com.zalletix.em.ui.parts.fragments;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.privomex.lsh.R;
import com.privomex.lsh.appliction.LshApplication;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zalletix.em.adapter.OrderListAdapter;
import com.zalletix.em.adapter.OrderPopuListAdapter;
import com.zalletix.em.bean.Order;
import com.zalletix.em.bean.PartOrder;
import com.zalletix.em.common.ApiClient;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情
 */
public class OrderDetailFragment extends Fragment {

	private ListView orderlist;
	private OrderListAdapter orderListadapter;
	/**
	 * Shared with orderListadapter; it is refilled in place with clear and addAll, so the adapter
	 * keeps the same list object.
	 */
	private List<Order> list =new ArrayList<Order>();
	/**
	 * Backs whichever OrderPopuListAdapter was created last; initPopuptWindow empties it each time
	 * a popup is built.
	 */
	private List<PartOrder> partOrderlist =new ArrayList<PartOrder>();
	//定义PopupWindow对象
	private PopupWindow popupWindow;
	private OrderPopuListAdapter orderPopuListAdapter;

	//屏幕宽度
	private int screenWidth = 0;
	//屏幕高度
	private int screenHeight = 0;
	//窗口的宽度
	private int dialgoWidth = 0;
	//窗口高度
	private int dialgoheight = 0;
	private ListView orderpopulist;
	
	/**
	 * Fragments need a public no-argument constructor so the framework can recreate them.
	 */
	public OrderDetailFragment() {
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		setHasOptionsMenu(true);
		View rootView = inflater.inflate(R.layout.order_listview, container, false);
		orderlist = (ListView) rootView.findViewById(R.id.orderlist);
		// The adapter gets this fragment as well as the data list.
		orderListadapter=new OrderListAdapter(getActivity(), list,this);
		orderlist.setAdapter(orderListadapter);

		return rootView;
	}



	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// loadPartOrderData reads the Application through getActivity(), so the first load waits
		// until the activity exists.
		loadPartOrderData();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		if (isVisibleToUser && getActivity() != null) { // 未挂到界面时由 onActivityCreated 加载
			loadPartOrderData();
		}else if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	/**
	 * On status 1 with rows, the list is replaced; on status 1 with no rows, it is emptied.
	 * Another status shows errMsg and keeps the current rows. A parse error shows a toast and
	 * leaves the list unchanged.
	 */
	public void loadPartOrderData() {
		ApiClient apiClient = new ApiClient();
		RequestParams params = new RequestParams();
		// Assumes the fragment is attached; both callers check or guarantee that first.
		params.put("csrid", ((LshApplication)getActivity().getApplication()).CUNO);

		apiClient.post(getActivity(), "http://203.0.113.10:8080/lshm_phone_web/getOrderByCsrid", params,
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
								if (data != null && data.length() > 0) {

									// Rows are parsed into a temporary list first. A JSONException
									// partway through therefore leaves the displayed list
									// untouched.
									ArrayList<Order> tempList = new ArrayList<Order>();
									for (int i = 0; i < data.length(); i++) {
										int id = data.getJSONObject(i).getInt("id");
										String csrid = data.getJSONObject(i).getString("csrid");
										String csrname = data.getJSONObject(i).getString("csrname");
										long date = data.getJSONObject(i).getLong("date");
										String cnt = data.getJSONObject(i).getString("cnt");
										Order order = new Order();
										order.setId(id);
										order.setCsrid(csrid);
										order.setCsrname(csrname);
										order.setCnt(cnt);
										// The long date is passed to Date as milliseconds since
										// the epoch.
										order.setDate(new Date(date));
										tempList.add(order);
									}
									list.clear();
									list.addAll(tempList);
									orderListadapter.notifyDataSetChanged();
								} else {
									list.clear();
									orderListadapter.notifyDataSetChanged();
								}
							}else{
								Toast.makeText(getActivity(), header.getString("errMsg"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							Toast.makeText(getActivity(), "数据加载失败", Toast.LENGTH_SHORT)
									.show();
							e.printStackTrace();
							e.printStackTrace();
						}
					}
				});

	}

	
	/**
	 * The popup is shown before the request, so the user sees an empty list until the response
	 * arrives. Only the oid and csrid are sent.
	 */
	public void getOrderDetail(String oid,View view) {
		getPopupWindow(view);
		ApiClient apiClient = new ApiClient();
		RequestParams params = new RequestParams();
		params.put("csrid", ((LshApplication)getActivity().getApplication()).CUNO);
		params.put("oid", oid);
		apiClient.post(getActivity(), "http://203.0.113.10:8080/lshm_phone_web/getPartOrderByoid", params,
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
								// There is no else branch: an empty data array leaves the popup
								// list as emptied by initPopuptWindow.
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
									partOrderlist.clear();
									partOrderlist.addAll(tempList);
									// The adapter in use is the one created by the most recent
									// initPopuptWindow call.
									orderPopuListAdapter.notifyDataSetChanged();
								}
							}else{
								Toast.makeText(getActivity(), header.getString("errMsg"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							Toast.makeText(getActivity(), "数据加载失败", Toast.LENGTH_SHORT)
									.show();
							e.printStackTrace();
						}
					}
				});

	}
	
	private void getPopupWindow(View view) {
		initPopuptWindow(view);
	}

	
	/**
	 * Each call inflates a fresh layout and creates a new adapter and PopupWindow over the same
	 * partOrderlist. It overwrites the popupWindow field without dismissing an earlier popup.
	 */
	protected void initPopuptWindow(View view) {
		//获取自定义布局文件order_popu_listview.xml的视图  
	      LinearLayout layout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.order_popu_listview, null);
	      orderpopulist = (ListView) layout.findViewById(R.id.order_popu_list);
	      partOrderlist.clear(); // 不显示上一个订单的零件
	      orderPopuListAdapter=new OrderPopuListAdapter(getActivity(), partOrderlist);
	      orderpopulist.setAdapter(orderPopuListAdapter);
	      
	    // 创建一个PopuWidow对象  
	      popupWindow = new PopupWindow(layout, 600, 700, true);  
	  
	      //设置允许在外点击消失
	      popupWindow.setOutsideTouchable(true); 
	      //设置背景
	      popupWindow.setBackgroundDrawable(new BitmapDrawable());
	      popupWindow.update();
	      //使其聚集 
	      popupWindow.setFocusable(true);
	      
	    //获得屏幕的宽度和高度  
	      screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();  
	      screenHeight = getActivity().getWindowManager().getDefaultDisplay().getHeight();  
	   // 获取窗口的宽度和高度
		dialgoWidth = popupWindow.getWidth();
		dialgoheight = popupWindow.getHeight();
	      // With Gravity.CENTER and zero offsets, the popup is centred in the window that holds
	      // view. The anchor view supplies only that window.
	      popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
	      
	}
	
}
