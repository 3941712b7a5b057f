package com.privomex.lsh.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.privomex.lsh.AppTestSupport;
import com.privomex.lsh.R;
import com.privomex.lsh.utils.CommonUtil;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 11 and 12: branch offices, nearby branches, and the shop map they open. */
@RunWith(RobolectricTestRunner.class)
public class BranchesTest {

	/** The shown row of the list whose view with the given id has this text. */
	private static View row(ViewGroup list, int id, String text) {
		// Idles first, so rows the adapter bound after the last change are present. Only children
		// currently shown are searched, so a row scrolled off screen is not found.
		ShadowLooper.idleMainLooper();
		for (int i = 0; i < list.getChildCount(); i++) {
			// Rows that lack a view with this id, such as group headers when child titles are
			// searched, give null and are skipped.
			TextView t = (TextView) list.getChildAt(i).findViewById(id);
			if (t != null && t.getText().toString().equals(text)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + text);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	@Test
	public void branchOfficesGroupedByTypeOpenToCallAndMap() throws Exception {
		AppTestSupport.startServer();
		Activity offices = Robolectric.buildActivity(ContactUsActivity.class, new Intent()).setup().get();
		ExpandableListView list = (ExpandableListView) offices.findViewById(R.id.contactList);
		// The three office groups come from the server, so the adapter is empty until the request
		// finishes.
		AppTestSupport.waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 3);
		View group = row(list, R.id.tv_titel, "Branch Offices");
		row(list, R.id.tv_titel, "Headquarters");
		row(list, R.id.tv_titel, "Service Stations");
		// Clicking the group row expands Branch Offices, so its branches become rows of the list.
		list.performItemClick(group, list.getPositionForView(group), 0);
		View jinan = row(list, R.id.title, "Jinan Branch");
		row(list, R.id.title, "Nanjing Branch");
		row(list, R.id.title, "Guangzhou Branch");
		// A branch's details stay hidden until its title bar is tapped.
		assertEquals(View.GONE, jinan.findViewById(R.id.content).getVisibility());
		jinan.findViewById(R.id.title_layout).performClick();
		assertEquals(View.VISIBLE, jinan.findViewById(R.id.content).getVisibility());
		assertEquals("Tel: 0531-8800001", text(jinan, R.id.tel1));
		assertEquals("Address: 88 Gongye North Road, Licheng, Jinan, Shandong", text(jinan, R.id.address));

		// The tap dials the bare number: the "Tel: " label shown on screen is not part of the tel:
		// URI.
		jinan.findViewById(R.id.tel1).performClick();
		Intent call = shadowOf(offices).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0531-8800001", call.getDataString());
		// The address opens the shop map, which gets the branch's position in shopInfo.
		jinan.findViewById(R.id.address).performClick();
		Activity map = AppTestSupport.startNext(offices);
		assertEquals("Jinan Branch", text(map, R.id.textview_title));
		Map<String, Object> shop = (Map<String, Object>) map.getIntent().getSerializableExtra("shopInfo");
		assertEquals(Arrays.asList("36.6868", "117.1326"), Arrays.asList(shop.get("s_lat"), shop.get("s_lng")));
	}

	@Test
	public void nearbyBranchesListSearchCallOpenAndCopy() throws Exception {
		AppTestSupport.startServer();
		Activity nearby = Robolectric.buildActivity(SearchShopActivity.class).setup().get();
		ListView list = (ListView) nearby.findViewById(R.id.mListView);
		// Before any search, all six branches are listed in the server's order.
		assertEquals(Arrays.asList("Group Headquarters", "Jinan Branch", "Nanjing Branch", "Guangzhou Branch",
				"Qingdao Service Station", "Weifang Service Station"), ProductsTest.shown(list, R.id.shop_name));

		((TextView) nearby.findViewById(R.id.search_edit)).setText("Jiangsu");
		nearby.findViewById(R.id.search_icon).performClick();
		assertEquals(Arrays.asList("Nanjing Branch"), ProductsTest.shown(list, R.id.shop_name));
		View nanjing = row(list, R.id.shop_name, "Nanjing Branch");
		// The phone number is shown in brackets but dialled without them.
		assertEquals("(025-5200001)", text(nanjing, R.id.shop_tel));
		assertEquals("12 Kexueyuan Road, Jiangning, Nanjing, Jiangsu", text(nanjing, R.id.shop_address));
		AppTestSupport.tap(nanjing.findViewById(R.id.phonecall));
		Intent call = shadowOf(nearby).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:025-5200001", call.getDataString());

		// Position 0, because Nanjing is the only row left after the search.
		list.performItemClick(nanjing, 0, 0);
		Intent open = shadowOf(nearby).getNextStartedActivity();
		assertEquals(ShopInfoActivity.class.getName(), open.getComponent().getClassName());
		Map<String, Object> shop = (Map<String, Object>) open.getSerializableExtra("shopInfo");
		assertEquals("Nanjing Branch", shop.get("s_name"));
		assertEquals(Arrays.asList("31.9456", "118.8303"), Arrays.asList(shop.get("s_lat"), shop.get("s_lng")));

		// A long press offers a menu whose first item copies name, bracketed phone and address,
		// joined with no separator.
		list.getOnItemLongClickListener().onItemLongClick(list, nanjing, 0, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ClipboardManager clip = (ClipboardManager) nearby.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("Nanjing Branch(025-5200001)12 Kexueyuan Road, Jiangning, Nanjing, Jiangsu",
				clip.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals(nearby.getString(R.string.content_copyed), ShadowToast.getTextOfLatestToast());
	}

	@Test
	@Config(qualifiers = "large")
	public void onATabletANearbyRowRoutesInGoogleMaps() {
		AppTestSupport.startServer();
		// Without this package, choice 0 reports the app missing instead of starting it, as
		// shopMapSaysWhichMapAppIsMissing shows.
		install("com.google.android.apps.maps");
		Activity nearby = Robolectric.buildActivity(SearchShopActivity.class).setup().get();
		row((ListView) nearby.findViewById(R.id.mListView), R.id.shop_name, "Nanjing Branch").findViewById(R.id.navigation).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertTrue(shadowOf(nearby).getNextStartedActivity().getDataString().endsWith("&daddr="
				+ CommonUtil.Convert_BD09_To_GCJ02_Lat(31.9456, 118.8303) + "," + CommonUtil.Convert_BD09_To_GCJ02_Lng(31.9456, 118.8303) + "&hl=zh"));
	}

	/**
	 * Registers a bare package with the shadow package manager, so the app's check for that map
	 * app finds it installed.
	 */
	private static void install(String pkg) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	/** Opens the shop map of the first nearby branch (the headquarters) and taps navigation. */
	private static Activity openMap() {
		AppTestSupport.startServer();
		// Granted before the map opens, so the map can follow the device's location.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Activity nearby = Robolectric.buildActivity(SearchShopActivity.class).setup().get();
		ListView list = (ListView) nearby.findViewById(R.id.mListView);
		// The first nearby row is the headquarters, whose details the map test expects.
		list.performItemClick(list.getChildAt(0), 0, 0);
		return AppTestSupport.startNext(nearby);
	}

	/** Puts the device at this place and lets the location stand-in's next report (every 2 s) pass. */
	private static void locate(double lat, double lng) {
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(lat);
		here.setLongitude(lng);
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).simulateLocation(here);
		// Until this report is delivered, the map has no fix, and navigation only shows a toast.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
	}

	/** Taps navigation, picks the choice, and returns the intent it started. */
	private static Intent navigate(Activity map, int choice) {
		map.findViewById(R.id.navigation).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
		return shadowOf(map).getNextStartedActivity();
	}

	@Test
	public void shopMapMarksTheBranchFollowsTheUserAndNavigates() {
		Activity map = openMap();
		assertEquals("Group Headquarters", text(map, R.id.textview_title));
		assertEquals("1 Industrial Avenue, Economic Development Zone, Linyi, Shandong", text(map, R.id.shop_address));
		assertEquals("0539-8000001", text(map, R.id.shop_tel));
		BaiduMap baidu = ((MapView) map.findViewById(R.id.bmapView)).getMap();
		LatLng shop = ((Marker) baidu.getOverlays().get(0)).getPosition();
		// Before any fix, the marker and the map centre both sit exactly on the headquarters'
		// position.
		assertEquals(Arrays.asList(35.0683, 118.3656), Arrays.asList(shop.latitude, shop.longitude));
		LatLng centre = baidu.getMapStatus().target;
		assertEquals(Arrays.asList(35.0683, 118.3656), Arrays.asList(centre.latitude, centre.longitude));

		map.findViewById(R.id.navigation).performClick();
		// With no fix of the user's location, navigation only shows the lxhjwd toast and offers no
		// route choices.
		assertEquals(map.getString(R.string.lxhjwd), ShadowToast.getTextOfLatestToast());

		locate(35.1, 118.4);
		assertEquals(35.1, baidu.getLocationData().latitude, 0);
		// After the fix, both the location layer and the map centre follow the user to 35.1,
		// 118.4.
		assertEquals(118.4, baidu.getMapStatus().target.longitude, 0);
		map.findViewById(R.id.navigation).performClick();
		// All three route choices are listed even though no map app is installed yet.
		assertEquals(3, ShadowAlertDialog.getLatestAlertDialog().getListView().getCount());
		// Installed after the choices are listed but before one is picked, so whether an app is
		// present matters only at the time of picking.
		install("com.google.android.apps.maps");
		install("com.autonavi.minimap");
		// Google Maps gets both start and destination converted from BD-09 to GCJ-02.
		assertEquals("http://maps.google.com/maps?saddr=" + CommonUtil.Convert_BD09_To_GCJ02_Lat(35.1, 118.4) + ","
				+ CommonUtil.Convert_BD09_To_GCJ02_Lng(35.1, 118.4) + "&daddr=" + CommonUtil.Convert_BD09_To_GCJ02_Lat(35.0683, 118.3656)
				+ "," + CommonUtil.Convert_BD09_To_GCJ02_Lng(35.0683, 118.3656) + "&hl=zh", navigate(map, 0).getDataString());
		// The Baidu direction link gets the raw coordinates and declares them bd09ll.
		assertTrue(navigate(map, 1).getDataString().startsWith(
				"http://api.map.baidu.com/direction?origin=35.1,118.4&destination=35.0683,118.3656&coord_type=bd09ll"));
		// The third choice addresses its package directly and gets the converted destination.
		Intent amap = navigate(map, 2);
		assertEquals("com.autonavi.minimap", amap.getPackage());
		assertTrue(amap.getDataString().contains("&lat=" + CommonUtil.Convert_BD09_To_GCJ02_Lat(35.0683, 118.3656)
				+ "&lon=" + CommonUtil.Convert_BD09_To_GCJ02_Lng(35.0683, 118.3656) + "&"));
	}

	@Test
	public void shopMapOfABranchWithoutPositionSaysSo() {
		// All five shop fields are empty, so the branch has no position.
		Map<String, Object> shop = new HashMap<String, Object>();
		for (String key : new String[] { "s_name", "s_addr", "s_tel", "s_lat", "s_lng" }) {
			shop.put(key, "");
		}
		Activity map = Robolectric.buildActivity(ShopInfoActivity.class, new Intent().putExtra("shopInfo", (Serializable) shop)).setup().get();
		// The missing position is reported in a dialog as soon as the map opens.
		assertEquals(map.getString(R.string.navigation_7), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		map.findViewById(R.id.navigation).performClick();
		assertEquals(map.getString(R.string.lxhjwd), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shopMapSaysWhichMapAppIsMissing() {
		Activity map = openMap();
		locate(35.1, 118.4);
		// Pairs of a choice index and the message expected when its app is not installed: choice 0
		// gives navigation_5 and choice 2 gives navigation_6. In both cases no intent is started.
		for (int[] choice : new int[][] { { 0, R.string.navigation_5 }, { 2, R.string.navigation_6 } }) {
			assertEquals(null, navigate(map, choice[0]));
			assertEquals(map.getString(choice[1]), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		}
	}
}
