/*
 * Lists shops from maps keyed s_name, s_tel, s_addr, s_lat and s_lng, picking a tablet or phone
 * row layout through CommonUtil.isTablet. Tablet rows carry a navigation button that opens a
 * one-item dialog. If Google Maps is installed, it then launches directions from the stored user
 * location to the shop, with both points converted by CommonUtil's BD09-to-GCJ02 helpers. Phone
 * rows carry a call button instead. Listeners are attached once per inflated row and find their
 * item through the position that getView writes into the button's tag on every bind.
 */
package com.privomex.lsh.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.privomex.lsh.R;
import com.privomex.lsh.utils.CommonUtil;

import java.util.List;
import java.util.Map;

public class SearchShopAdapter extends BaseAdapter{
	/**
	 * One holder field is shared by all rows; getView reassigns it before each use, so it means
	 * something only within a single getView call.
	 */
	private ViewHolder viewHolder = null;
	private Activity context;
	private List<Map<String,Object>> infoList;
	/**用户当前位置经/纬值*/
    private double locLatitude;
    private double locLongitude;
    	
	/**
	 * The user's location is fixed at construction; later location changes never reach this
	 * adapter.
	 */
	public SearchShopAdapter(Activity context,List<Map<String,Object>> infoList,double locLatitude,double locLongitude) {
		this.context = context;
		this.infoList = infoList;
		this.locLatitude = locLatitude;
		this.locLongitude = locLongitude;
	}

	@Override
	public int getCount() {
		return infoList == null ? 0 : infoList.size();
	}

	@Override
	public Object getItem(int position) {
		return infoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			// Each layout gets only its own button, so in any holder one of navigation and
			// phonecall stays null.
			if(CommonUtil.isTablet(context)){
				convertView = LayoutInflater.from(context).inflate(R.layout.magazine_tablet_activity_search_shop_list_item, null);
				viewHolder = new ViewHolder();
				viewHolder.navigation = (ImageView) convertView.findViewById(R.id.navigation);
				viewHolder.navigation.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// the row position is bound to the button's tag, since rows are recycled
						int index = (Integer) v.getTag();
						// The map values are turned to text and parsed. A missing key throws
						// NullPointerException, and non-numeric text throws NumberFormatException.
						double latitude = Double.parseDouble(infoList.get(index).get("s_lat").toString());
						double longitude = Double.parseDouble(infoList.get(index).get("s_lng").toString());
						
						String[] items = { context.getString(R.string.navigation_1) };
						new AlertDialog.Builder(context).setTitle(context.getString(R.string.navigation)).setItems(items,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// The dialog lists a single item, so index 0 is the only
										// choice it can report.
										if(which == 0){
											if(CommonUtil.isGoogleMapsInstalled(context)){
											    Intent intent = new Intent(Intent.ACTION_VIEW);
											    // saddr carries the converted user point and daddr
											    // the converted shop point. For example, converted
											    // points (a, b) and (c, d) give saddr=a,b&daddr=c,d.
											    String mapURL = "http://maps.google.com/maps?saddr="+CommonUtil.Convert_BD09_To_GCJ02_Lat(locLatitude, locLongitude)+","
											    		+CommonUtil.Convert_BD09_To_GCJ02_Lng(locLatitude, locLongitude)+"&daddr="+
											    			CommonUtil.Convert_BD09_To_GCJ02_Lat(latitude, longitude)+","
											    			+CommonUtil.Convert_BD09_To_GCJ02_Lng(latitude, longitude)+"&hl=zh";
											    intent.setData(Uri.parse(mapURL));
											    context.startActivity(intent);
											}else{
												// When Google Maps is absent, only an informational
												// dialog is shown and no intent is started.
												new AlertDialog.Builder(context).setTitle(context.getString(R.string.navigation_4))
												.setMessage(context.getString(R.string.navigation_5)).show();
											}
										}
									}
								}).show();
					}
				});
				
			}else{
				convertView = LayoutInflater.from(context).inflate(R.layout.magazine_phone_activity_search_shop_list_item, null);
				viewHolder = new ViewHolder();
				viewHolder.phonecall = (ImageView) convertView.findViewById(R.id.phonecall);
				viewHolder.phonecall.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						int index = (Integer) v.getTag();
						String phoneNum = infoList.get(index).get("s_tel").toString();
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_CALL);
						intent.setData(Uri.parse("tel:"+phoneNum));
						context.startActivity(intent);
					}
				});
			}
			viewHolder.shop_name = (TextView) convertView.findViewById(R.id.shop_name);
			viewHolder.shop_tel = (TextView) convertView.findViewById(R.id.shop_tel);
			viewHolder.shop_address = (TextView) convertView.findViewById(R.id.shop_address);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// The tags are rewritten on every bind, including recycled rows. This keeps each listener
		// pointed at the row's current item. The null checks cover the button that this layout
		// lacks.
		if (viewHolder.navigation != null) viewHolder.navigation.setTag(position);
		if (viewHolder.phonecall != null) viewHolder.phonecall.setTag(position);
		viewHolder.shop_name.setText(infoList.get(position).get("s_name").toString());
		// The phone number is wrapped in parentheses, so "123" displays as "(123)".
		viewHolder.shop_tel.setText("("+infoList.get(position).get("s_tel").toString()+")");
		viewHolder.shop_address.setText(infoList.get(position).get("s_addr").toString());
		
		return convertView;
	}
	public class ViewHolder{
		TextView shop_name;
		TextView shop_tel;
		TextView shop_address;
		ImageView navigation;
		ImageView phonecall;
	}

}
