/*
 * Shows one shop from the search list on a Baidu map beside the device's own position, and offers
 * to route there. onCreate reads the shopInfo map passed by the list and validates its coordinates
 * into lat and lng. It then starts location updates and marks the shop, and each update stores the
 * device position in show_lat and show_lng. The navigation button needs both positions before it
 * offers Google, Baidu or Gaode routing. The map view follows the activity through onPause,
 * onResume and onDestroy, and the location client is stopped on destroy.
 */
package com.privomex.lsh.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.privomex.lsh.R;
import com.privomex.lsh.utils.CommonUtil;

import java.util.ArrayList;
import java.util.Map;

/**
 * 附近店铺详情
 */
public class ShopInfoActivity extends BaseActivity {
	/**
	 * Row map from the search list, with the keys s_name, s_addr, s_tel, s_lat and s_lng.
	 */
	private Map<String, Object> shopInfo;
	LocationClient mLocClient;
	public MyLocationListenner myListener = new MyLocationListenner();
	boolean isFirstLoc = true;// 是否首次定位

	private MyLocationConfiguration.LocationMode mCurrentMode;
	BitmapDescriptor mCurrentMarker;
	/**
	 * Shop marker icon, created in onCreate and recycled in onDestroy.
	 */
	BitmapDescriptor bdA = null;
	private TextView textview_title;
	private ImageView back_img,navigation;
	private MapView mMapView;
	private BaiduMap mBaiduMap;

	private TextView shop_address, shop_tel;
	/**
	 * Shop position, treated as BD-09, since navigation converts it from BD-09. Both stay null
	 * when the coordinates fail the check in onCreate.
	 */
	private Double lat, lng; // 纬度 经度
	private Marker mMarkerA;
	/**
	 * Latest device position from the listener, in the bd09ll type requested from the client. Null
	 * until the first fix arrives.
	 */
	private Double show_lat,show_lng;//定位显示的位置
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.magazine_phone_activity_shop_info);
		// 默认显示普通地图
		mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
		// 定位点使用可缩放的本地图片
		bdA = BitmapDescriptorFactory.fromResource(R.drawable.icon);
		// Requires the shopInfo extra with s_lat, s_lng, s_name, s_addr and s_tel present, as
		// SearchShopActivity's item click supplies.
		shopInfo = (Map<String, Object>) getIntent().getSerializableExtra("shopInfo");
		String lat_str=shopInfo.get("s_lat").toString();
		String lng_str=shopInfo.get("s_lng").toString();
		// A shop whose latitude or longitude is "0", empty or not a number has no position: lat and
		// lng stay null, so no marker is drawn and navigation says so.
		if(lat_str.equals("0") || !lat_str.matches("-?\\d+(\\.\\d+)?") || lng_str.equals("0") || !lng_str.matches("-?\\d+(\\.\\d+)?")){
				new AlertDialog.Builder(this)
				   .setTitle(getString(R.string.navigation_4))
				   .setMessage(getString(R.string.navigation_7))
				   .show();
		}else{
			lat = Double.valueOf(shopInfo.get("s_lat").toString()) ;
			lng = Double.valueOf(shopInfo.get("s_lng").toString());
		}
		
		Log.e("sssssss", shopInfo.get("s_lat").toString() + "lon" +shopInfo.get("s_lng").toString());
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);

		// 定位初始化
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		// bd09ll asks for the same coordinate system the shop position is converted from for
		// Google and Gaode.
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Requests a new fix every 2000 ms, so show_lat and show_lng keep tracking the device.
		option.setScanSpan(2000);
		mLocClient.setLocOption(option);
		mLocClient.start();
		
		// The zoom is set before initOverlay, so the shop is centred at level 14. The first
		// location fix later animates the view to the device.
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14.0f);
		mBaiduMap.setMapStatus(msu);
		// 添加覆盖物
		initOverlay();
		
		textview_title=(TextView)findViewById(R.id.textview_title);
		back_img=(ImageView)findViewById(R.id.back_img);
		textview_title.setText(shopInfo.get("s_name").toString());
		findViewById(R.id.back_img).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		shop_address = (TextView) findViewById(R.id.shop_address);
		shop_tel = (TextView) findViewById(R.id.shop_tel);
		shop_address.setText(shopInfo.get("s_addr").toString());
		shop_tel.setText(shopInfo.get("s_tel").toString());
		navigation=(ImageView)findViewById(R.id.navigation);
		navigation.setOnClickListener(new MyOnClickListener());
	}

	/**
	 * Marks the shop and centres the map on it; does nothing while the shop has no position.
	 */
	public void initOverlay() {
		if (lat == null) {
			return;
		}
		LatLng llA = new LatLng(lat, lng);
		
		OverlayOptions ooA = new MarkerOptions().position(llA).icon(bdA).zIndex(9).draggable(true);
	
		mMarkerA = (Marker) (mBaiduMap.addOverlay(ooA));
		

		ArrayList<BitmapDescriptor> giflist = new ArrayList<BitmapDescriptor>();
		giflist.add(bdA);

		// 指定移动的目标点坐标
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(llA);
		// Centres on the shop at once, without animation.
		mBaiduMap.setMapStatus(u);
	}

	/**
	 * 清除所有Overlay
	 */
	public void clearOverlay(View view) {
		mBaiduMap.clear();
	}

	/**
	 * 重新添加Overlay
	 */
	public void resetOverlay(View view) {
		// Clears every overlay, then redraws the shop marker if the shop has a position.
		clearOverlay(null);
		initOverlay();
	}

	@Override
	protected void onPause() {
		// The map view must be paused and resumed along with the activity.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// 退出时销毁定位
		mLocClient.stop();
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		// Setting the view to null after destroying it makes the listener ignore any fix still
		// delivered.
		mMapView.onDestroy();
		mMapView = null;
		// The icon is released only after the map that drew it is destroyed.
		bdA.recycle();
		super.onDestroy();
	}

	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null)
				return;
			MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude()).longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			
			show_lat=location.getLatitude();
			show_lng=location.getLongitude();
			Log.e("show_lat", "show_lat:"+String.valueOf(show_lat));
			Log.e("show_lng", "show_lng:"+String.valueOf(show_lng));
			
			// Only the first fix moves the map to the device. Later fixes update the location dot
			// and show_lat/show_lng without moving the view.
			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);
			}

		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	class MyOnClickListener implements  View.OnClickListener{
		@Override
		public void onClick(View v) {
				// Needs a shop position and at least one device fix. A value of exactly 0 counts
				// as missing, for example a shop stored as "0.0".
				if(lat!=null&&lat!=0&&show_lat!=null&&show_lat!=0){
					final String[] items = { getString(R.string.navigation_1), getString(R.string.navigation_2) ,getString(R.string.navigation_3) };
					new AlertDialog.Builder(ShopInfoActivity.this)
						      .setTitle(getString(R.string.navigation))
						      .setItems(items, new DialogInterface.OnClickListener() {
					    	         @Override
							         public void onClick(DialogInterface dialog, int which) {
					    	        		 // which is the index into items: 0 for Google Maps, 1
					    	        		 // for Baidu, 2 for Gaode.
					    	        		 if (which==0){
					    	        			// 打开google map进行导航
					    	        			 if (CommonUtil.isGoogleMapsInstalled(ShopInfoActivity.this)) { 
											           Intent intent = new Intent(Intent.ACTION_VIEW);
											           // Both endpoints are converted from BD-09 to GCJ-02
											           // before going into the web maps URL as saddr and
											           // daddr.
											           String mapURL = "http://maps.google.com/maps?" + "saddr="+CommonUtil.Convert_BD09_To_GCJ02_Lat(show_lat, show_lng)+","+CommonUtil.Convert_BD09_To_GCJ02_Lng(show_lat, show_lng)+"&daddr="+CommonUtil.Convert_BD09_To_GCJ02_Lat(lat, lng)+","+CommonUtil.Convert_BD09_To_GCJ02_Lng(lat, lng)+"&hl=zh";
											   intent.setData(Uri.parse(mapURL));													   
									           startActivity(intent);
												} else {
										           new AlertDialog.Builder(ShopInfoActivity.this)
												      .setTitle(getString(R.string.navigation_4))
												      .setMessage(getString(R.string.navigation_5))
												      .show();
												}
					    	        		 }
					    	        		 else if(which==1){
					    	        			 // 打开百度map进行导航
					    	        		        LatLng pt1 = new LatLng(show_lat, show_lng);
					    	        		        // Baidu navigation takes both BD-09 points
					    	        		        // unconverted.
					    	        		        LatLng pt2 = new LatLng(lat,lng);
					    	        		        CommonUtil.startNavi(ShopInfoActivity.this, pt1, pt2);
					    	        		 }
					    	        		 else if(which==2){
					    	        			 //打开高德map进行导航
													if (CommonUtil.isGaodeMapsInstalled(ShopInfoActivity.this)){ 
											           Intent intent = new Intent(Intent.ACTION_VIEW);
											           // Only the shop, converted to GCJ-02, is passed as
											           // the destination, and setPackage sends the intent
											           // straight to the Gaode app.
											           intent.setData(Uri.parse("androidamap://navi?sourceApplication=etao&poiname=etao&poiid=BGVIS&" +
											           		"lat="+CommonUtil.Convert_BD09_To_GCJ02_Lat(lat, lng)+"&lon="+CommonUtil.Convert_BD09_To_GCJ02_Lng(lat, lng)+"&dev=0&style=2"));
											           intent.setPackage("com.autonavi.minimap");
											           startActivity(intent);
													} else {
											           new AlertDialog.Builder(ShopInfoActivity.this)
													      .setTitle(getString(R.string.navigation_4))
													      .setMessage(getString(R.string.navigation_6))
													      .show();
													}
					    	        		 }
							        }
				    		})
				    		.show();
			 }else{
				// Shown when either position is missing or zero.
				CommonUtil.toast(getApplicationContext(), getString(R.string.lxhjwd));
			}
		}
		
	}
}
