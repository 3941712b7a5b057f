/*
 * Home screen that applies the saved language to the app's resources, shows a looping banner
 * pager, an eight-item category grid and five bottom tabs, and registers Baidu push notifications.
 * The locale is read from preferences and written into the resource configuration in onCreate, in
 * onResume and after the language toggle. onResume then rebuilds the labels, categories and banner
 * pages so they pick up strings from the current locale. Grid taps open screens by position, using
 * the inherited categorylist for ids, while the tabs open login, a web page, a dialog built from
 * view_wechat_pop or a phone popup. onClick also serves the controls inside that phone popup,
 * sharing popupWindow and the phone fields with showpopPhone.
 */
package com.privomex.lsh.activity;

import android.app.Notification;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.android.pushservice.CustomPushNotificationBuilder;
import com.baidu.android.pushservice.PushManager;
import com.privomex.lsh.R;
import com.privomex.lsh.adapter.HomeAdapter;
import com.privomex.lsh.baidutui.Utils;
import com.privomex.lsh.model.Category;
import com.privomex.lsh.utils.CommonUtil;
import com.privomex.lsh.utils.SharedPreferencesUtils;
import com.privomex.lsh.view.CustomDialog;
import com.privomex.lsh.view.HomeShowView;
import com.zalletix.em.ui.LoginActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class HomeActivity extends BaseActivity implements OnClickListener{
	private HomeShowView showview;
	/**
	 * Four banner ImageViews that the pager cycles through; the same instances are re-parented as
	 * pages are created.
	 */
	private ArrayList<View> imagePageViews;
	private List<String> titles;
	private MyAdapter myAdapter;
	private GridView gridview;
	/**
	 * Grid items in display order, rebuilt by initCategory on every resume; the grid click switch
	 * depends on this order.
	 */
	private List<Category> categories;
	private HomeAdapter homeAdapter;
	private TextView tab_home;
	private TextView tab_my;
	private TextView tab_phone;
	private TextView tab_store;
	private TextView tab_wechat;
	private TextView phone_z;
	private TextView phone_d;
	private Button phone_but;
	/**
	 * Set by showpopPhone and dismissed from onClick; it stays null until the phone tab has been
	 * tapped once.
	 */
	private PopupWindow popupWindow;
	private Uri uri;
	/**
	 * Stored language code: "1" selects Chinese, "0" English, and any other value leaves the
	 * current locale as it is.
	 */
	private String language;
	private ScrollView scrollview;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The stored value comes back as an Object and is stringified; with no saved choice the
		// default matches neither branch below, so the configuration keeps its current locale.
		language = SharedPreferencesUtils.getParam(getApplicationContext(), "language", "").toString();
		Configuration config = getResources().getConfiguration();
		Log.e("language",language+"s");
		if(language.equals("1")||language==null){
			config.locale = Locale.CHINESE;
		}else if(language.equals("0")){
			config.locale = Locale.ENGLISH;
		}
		// The locale must reach the resources before setContentView, so the inflated layout and
		// every later getString already resolve against the chosen language.
		getResources().updateConfiguration(config,getResources().getDisplayMetrics());
		setContentView(R.layout.activity_home);
		initTabs();
		setupView();
		initBar();
		setSearch(false);
		Resources resource = getResources();
		String pkgName = getPackageName();
		// Starts push delivery with the API key read from the manifest meta-data entry named
		// com.baidu.push.API_KEY.
		PushManager.startWork(this,
				0,
				Utils.getMetaValue(this,"com.baidu.push.API_KEY"));
		// The notification layout and its icon, title and text views are looked up by resource
		// name at run time with getIdentifier, which returns 0 for a name that does not exist.
		CustomPushNotificationBuilder cBuilder = new CustomPushNotificationBuilder(
				getApplicationContext(), resource.getIdentifier(
				"notification_custom_builder", "layout", pkgName),
				resource.getIdentifier("notification_icon", "id", pkgName),
				resource.getIdentifier("notification_title", "id", pkgName),
				resource.getIdentifier("notification_text", "id", pkgName));
		// Notifications clear themselves when tapped and use the default sound and vibration.
		cBuilder.setNotificationFlags(Notification.FLAG_AUTO_CANCEL);
		cBuilder.setNotificationDefaults(Notification.DEFAULT_SOUND
				| Notification.DEFAULT_VIBRATE);
		cBuilder.setStatusbarIcon(this.getApplicationInfo().icon);
		cBuilder.setLayoutDrawable(resource.getIdentifier(
				"simple_notification_icon", "drawable", pkgName));
		// Registers the custom builder with the push manager under id 1.
		PushManager.setNotificationBuilder(this, 1, cBuilder);
		LinearLayout language_layout = (LinearLayout) findViewById(R.id.language_layout);
		language_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles the stored code between "0" and "1"; when nothing is stored yet, neither
				// branch matches and the value stays unset.
				String language_str = SharedPreferencesUtils.getParam(getApplicationContext(), "language", "").toString();
				if(language_str.equals("0")){
					SharedPreferencesUtils.setParam(getApplicationContext(), "language", "1");
				}else if(language_str.equals("1")||language_str==null){
					SharedPreferencesUtils.setParam(getApplicationContext(), "language", "0");
				}
				// The freshly stored value is re-read and applied exactly as in onCreate.
				language = SharedPreferencesUtils.getParam(getApplicationContext(), "language", "").toString();
				Configuration config = getResources().getConfiguration();
				Log.e("language",language+"s");
				if(language.equals("1")||language==null){
					config.locale = Locale.CHINESE;
				}else if(language.equals("0")){
					config.locale = Locale.ENGLISH;
				}
				getResources().updateConfiguration(config,getResources().getDisplayMetrics());
				// Refreshes the inherited list data and its adapter under the new locale.
				getList();
				adapter.notifyDataSetChanged();
				// A new HomeActivity is started on top so its layout is inflated with the new
				// locale; this instance is not finished and stays beneath it in the back stack.
				Intent intent = new Intent(HomeActivity.this, HomeActivity.class);
				startActivity(intent);
			}
		});

	}


	/**
	 * Binds the five bottom tabs.
	 */
	private void initTabs(){
		tab_home = (TextView) findViewById(R.id.tab_home);
		tab_my = (TextView) findViewById(R.id.tab_my);
		tab_phone = (TextView) findViewById(R.id.tab_phone);
		tab_store = (TextView) findViewById(R.id.tab_store);
		tab_wechat = (TextView) findViewById(R.id.tab_wechat);
		
		// The my tab starts highlighted: it gets the selected state plus the tab_text_bg color
		// that onClick gives to whichever tab is active.
		tab_my.setSelected(true);
		tab_my.setTextColor(getResources().getColor(R.color.tab_text_bg));
		// All five tabs route to this activity's onClick, which switches on the view id.
		tab_home.setOnClickListener(this);
		tab_my.setOnClickListener(this);
		tab_phone.setOnClickListener(this);
		tab_store.setOnClickListener(this);
		tab_wechat.setOnClickListener(this);
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// On coming back, the scroll view jumps to the top and the inherited adapter redraws.
		scrollview = (ScrollView) findViewById(R.id.scrollview);
		scrollview.smoothScrollTo(0, 0);
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Order matters here: viewpage assigns showview before startShow is called, and initCategory
	 * fills categories before HomeAdapter is built from it.
	 */
	private void setupView() {
		viewpage();
		showview.startShow();
		initCategory();
		gridview = (GridView) findViewById(R.id.gridview);
		// A transparent selector hides the default grid selection highlight.
		gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		homeAdapter = new HomeAdapter(categories, this);
		gridview.setAdapter(homeAdapter);
		gridview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent in = new Intent();
				// Positions follow the order of categories from initCategory. Positions 0 to 2
				// need the inherited categorylist entry at the same index to have at least one
				// child; the first child's id is passed on, otherwise a toast is shown. Example: a
				// tap on position 1 opens ProductListActivity with that child's id, memuid 2 and
				// its title.
				switch (position) {
				case 0:
					if(categorylist.get(0).getChildlist()==null || categorylist.get(0).getChildlist().size()<=0){
						CommonUtil.toast(getApplicationContext(), getString(R.string.no_open_net));
					}else{
						in = new Intent(HomeActivity.this, AboutUsActivity.class);
						in.putExtra("id", categorylist.get(0).getChildlist().get(0).getId());
						in.putExtra("memuid", 1);
						startActivity(in);
					}
					break;
				case 1:
					if(categorylist.get(1).getChildlist()==null || categorylist.get(1).getChildlist().size()<=0){
						CommonUtil.toast(getApplicationContext(), getString(R.string.no_open_net));
					}else{
						in = new Intent(HomeActivity.this, ProductListActivity.class);
						in.putExtra("id", categorylist.get(1).getChildlist().get(0).getId());
						in.putExtra("memuid", 2);
						in.putExtra("title", categorylist.get(1).getChildlist().get(0).getTitel());
						startActivity(in);
					}
					break;
				case 2:
					if(categorylist.get(2).getChildlist()==null || categorylist.get(2).getChildlist().size()<=0){
						CommonUtil.toast(getApplicationContext(), getString(R.string.no_open_net));
					}else{
						in = new Intent(HomeActivity.this, AboutUsActivity.class);
						in.putExtra("id", categorylist.get(2).getChildlist().get(0).getId());
						in.putExtra("memuid", 6);
						startActivity(in);
					}
					break;
				// Positions 3 to 7 need no loaded data and open their screens directly. Positions
				// 4 and 5 both open NewsActivity and differ only in the id string and title.
				case 3:
					in = new Intent(HomeActivity.this, SearchShopActivity.class);
					startActivity(in);
					break;
				case 4:
					in = new Intent(HomeActivity.this, NewsActivity.class);
					in.putExtra("id", "6");
					in.putExtra("title", getString(R.string.home_title_5));
					in.putExtra("memuid", 9);
					startActivity(in);
					break;
				case 5:
					in = new Intent(HomeActivity.this, NewsActivity.class);
					in.putExtra("id", "5");
					in.putExtra("title", getString(R.string.home_title_6));
					in.putExtra("memuid", 9);
					startActivity(in);
					break;
				case 6:
					in = new Intent(HomeActivity.this, RecruitActivity.class);
					startActivity(in);
					break;
				case 7:
					in = new Intent(HomeActivity.this, Contact.class);
					startActivity(in);
					break;
				}
			}
		});
	}

	/**
	 * Rebuilds the four banner views and their captions on each call, then attaches a new
	 * MyAdapter to the HomeShowView's pager. onResume calls it again so the captions follow the
	 * current locale.
	 */
	private void viewpage() {
		imagePageViews = new ArrayList<View>();
		titles = new ArrayList<String>();
		titles.clear();
		imagePageViews.clear();
		ImageView need = new ImageView(this);
		need.setScaleType(ScaleType.FIT_XY);
		need.setAdjustViewBounds(true);
		need.setImageResource(R.drawable.home1);
		imagePageViews.add(need);
		
		ImageView find = new ImageView(this);
		find.setScaleType(ScaleType.FIT_XY);
		find.setAdjustViewBounds(true);
		find.setImageResource(R.drawable.home2);
		imagePageViews.add(find);

		ImageView my = new ImageView(this);
		my.setScaleType(ScaleType.FIT_XY);
		my.setAdjustViewBounds(true);
		my.setImageResource(R.drawable.home3);
		imagePageViews.add(my);

 		ImageView more = new ImageView(this);
		more.setScaleType(ScaleType.FIT_XY);
		more.setAdjustViewBounds(true);
		more.setImageResource(R.drawable.home4);
		imagePageViews.add(more);
		titles.add(getString(R.string.titles_home_1));
		titles.add(getString(R.string.titles_home_2));
		titles.add(getString(R.string.titles_home_3));
		titles.add(getString(R.string.titles_home_4));
		showview = (HomeShowView) findViewById(R.id.showview);
		// Indicator captions line up with imagePageViews by index.
		showview.setIndicator(titles);
		myAdapter = new MyAdapter();
		showview.getViewPager().setAdapter(myAdapter);
	}

	/**
	 * Pager adapter that gives the effect of an endless loop by reporting 1000 pages and mapping
	 * each page to a banner view by modulo.
	 */
	class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// A large fixed count lets the pager keep advancing while only four views exist; there
			// are no pages after page 999.
			return 1000;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/**
		 * Views are not removed here; instead, instantiateItem detaches a reused view from its old
		 * parent.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
		}

		@Override
		public Object instantiateItem(View container, int position) {

			// Maps a page to a banner: with four views, page 6 gives 6 % 4 = 2, the third banner
			// (home3).
			int index = position % imagePageViews.size();
			if (index < 0) {
				index += imagePageViews.size();
			}
			View view = imagePageViews.get(index);
			// The same view serves pages 2, 6, 10 and so on, so it may still be attached for
			// another page. Android rejects adding a view that already has a parent, so the view
			// is removed first.
			ViewParent vp = view.getParent();
			if (vp != null) {
				ViewGroup parent = (ViewGroup) vp;
				parent.removeView(view);
			}
			((ViewPager) container).addView(view);
			// Returning the view itself as the key matches the identity test in isViewFromObject.
			return view;
		}
	}
	
	
	/**
	 * Builds the eight grid entries, each an image plus a title read from the current locale's
	 * strings.
	 */
	private void initCategory() {

		categories = new ArrayList<Category>();
		Category c = new Category();
		c.setImgRes(R.drawable.c1);
		c.setTitle(getString(R.string.home_title_1));
		categories.add(c);

		c = new Category();
		c.setImgRes(R.drawable.c2);
		c.setTitle(getString(R.string.home_title_2));
		categories.add(c);

		c = new Category();
		c.setImgRes(R.drawable.c6);
		c.setTitle(getString(R.string.home_title_3));
		categories.add(c);

		c = new Category();
		c.setImgRes(R.drawable.c5);
		c.setTitle(getString(R.string.home_title_4));
		categories.add(c);

		c = new Category();
		c.setImgRes(R.drawable.c4);
		c.setTitle(getString(R.string.home_title_5));
		categories.add(c);

		c = new Category();
		c.setImgRes(R.drawable.c3);
		c.setTitle(getString(R.string.home_title_6));
		categories.add(c);

		c = new Category();
		c.setImgRes(R.drawable.c7);
		c.setTitle(getString(R.string.home_title_7));
		categories.add(c);

		c = new Category();
		c.setImgRes(R.drawable.c8);
		c.setTitle(getString(R.string.home_title_8));
		categories.add(c);
	}
	/**
	 * Reapplies the stored locale on every resume, because another instance, such as the one the
	 * language toggle starts, may have changed it. It then rewrites every fixed label and rebuilds
	 * categories, banner views and the grid adapter, so all text comes from the current locale.
	 */
	@Override
	protected void onResume() {
		language = SharedPreferencesUtils.getParam(getApplicationContext(), "language", "").toString();
		Configuration config = getResources().getConfiguration();
		Log.e("language",language+"m");
		if(language.equals("1")||language==null){
			config.locale = Locale.CHINESE;
		}else if(language.equals("0")){
			config.locale = Locale.ENGLISH;
		}
		getResources().updateConfiguration(config,getResources().getDisplayMetrics());
		getList();
		// tv_menu is inherited; it and the labels below were set when the layout was inflated, so
		// they are re-read from resources to follow the current locale.
		tv_menu = (TextView) findViewById(R.id.tv_menu);
		tv_menu.setText(getString(R.string.caidan));
		
		TextView tv_zhongwen = (TextView) findViewById(R.id.tv_zhongwen);
		TextView language_txt_1 = (TextView) findViewById(R.id.language_txt_1);
		tv_zhongwen.setText(getString(R.string.language_txt));
		language_txt_1.setText(getString(R.string.language_txt_1));
		
		tab_home.setText(getString(R.string.tab_home));
		tab_phone.setText(getString(R.string.tab_phone));
		tab_my.setText(getString(R.string.tab_my));
		tab_store.setText(getString(R.string.tab_store));
		tab_wechat.setText(getString(R.string.tab_wechat));
		
		initCategory();
		viewpage();
		myAdapter.notifyDataSetChanged();
		
		// A new HomeAdapter is needed because categories now refers to the new list built by
		// initCategory.
		homeAdapter = new HomeAdapter(categories, this);
		gridview.setAdapter(homeAdapter);
		super.onResume();
	}
	/**
	 * Handles the five tabs plus the three controls inside the phone popup. Each tab case marks
	 * only its own tab as selected with color tab_text_bg and resets the other four to text_tab
	 * before acting.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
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
			
			// The my tab opens LoginActivity.
			Intent intent = new Intent(this, LoginActivity.class);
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
		// The number text shown in the popup is dialed with ACTION_CALL, which places the call
		// without a confirmation screen and needs the CALL_PHONE permission.
		case R.id.phone_z:
			String phoneZ = phone_z.getText().toString();
			uri = Uri.parse("tel:"+phoneZ);
			startActivity(new Intent(Intent.ACTION_CALL, uri));
			break;
		case R.id.phone_d:
			String phone = phone_d.getText().toString();
			uri = Uri.parse("tel:"+phone);
			startActivity(new Intent(Intent.ACTION_CALL, uri));
			break;
		// popupWindow is set by showpopPhone, which is the only code that registers this button.
		case R.id.phone_but_dsm:
			popupWindow.dismiss();
			break;
		}
	}
	private void showpopWechat() {
		CustomDialog dialog = new CustomDialog(this,R.layout.view_wechat_pop, R.style.Theme_dialog);
		ImageView view_wechat_iamg = (ImageView)dialog.findViewById(R.id.view_wechat_iamg);
		view_wechat_iamg.setOnLongClickListener(new OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				// A long press decodes the bundled weixin drawable and passes the bitmap to
				// CommonUtil.showSaveImageDialog.
				Bitmap bitmap= BitmapFactory.decodeResource(getResources(), R.drawable.weixin);
				CommonUtil.showSaveImageDialog(HomeActivity.this, bitmap);
				// Returning true consumes the long press, so no click is dispatched after it.
				return true;
			}
		});
		dialog.show();
	}
	
	private void showpopStore() {
		// Hands the store web address to whatever app handles ACTION_VIEW, such as a browser.
		Intent intentStore = new Intent(Intent.ACTION_VIEW, Uri.parse("http://store.example/mobile/"));
		startActivity(intentStore);
	}

	/**
	 * Inflates a fresh popup each time and rebinds phone_d, phone_z and phone_but to its views, so
	 * onClick reads the numbers from the popup shown most recently.
	 */
	private void showpopPhone() {
		View v = getLayoutInflater().inflate(R.layout.view_phone_pop, null);

		phone_d = (TextView) v.findViewById(R.id.phone_d);
		phone_z = (TextView) v.findViewById(R.id.phone_z);
		phone_but = (Button) v.findViewById(R.id.phone_but_dsm);
		
		phone_z.setOnClickListener(this);
		phone_d.setOnClickListener(this);
		phone_but.setOnClickListener(this);
		
		// The popup fills the screen and is anchored just below title_layout.
		popupWindow = new PopupWindow(v, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		popupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.party_bg));
		popupWindow.setOutsideTouchable(false);
		// Focusable lets the popup take key events such as back; the second setOutsideTouchable
		// call is the one in effect, so the setting ends up true.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAsDropDown(findViewById(R.id.title_layout), 0, 0);
	}
}
