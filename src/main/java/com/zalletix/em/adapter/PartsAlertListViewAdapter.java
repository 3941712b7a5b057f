/*
 * Turns a JSONArray of records into list rows. getView reuses rows through a Holder kept as the
 * row's tag. For type 2 it fills labels and values from the "STNO", "QYHND" and "phone" keys, then
 * underlines the phone text and attaches the shared click listener. Tapping a number starts a CALL
 * intent with the shown text, and a blank number shows a toast instead.
 */
package com.zalletix.em.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.privomex.lsh.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PartsAlertListViewAdapter extends BaseAdapter{
	Context context;
	JSONArray list;
	private LayoutInflater inflater;
	
	/**
	 * Chooses which labels and keys getView fills; 2 is the only case handled, so rows of any
	 * other type keep the layout's text or whatever a recycled row last held.
	 */
	private int type;
	
	public PartsAlertListViewAdapter(Context context,JSONArray list ,int type){
		this.context = context;
		this.list = list;
		this.type = type;
        inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return list.length();
	}

	@Override
	public JSONObject getItem(int position) {
		// Stays null when the position is out of range or the entry is not an object, because the
		// JSONException is caught and only printed.
		JSONObject item = null;
		try {
			item = list.getJSONObject(position);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return item;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// A Holder is built only when a new row is inflated; a recycled row hands back its stored
		// Holder, so findViewById runs once per row view.
		if(convertView == null){
			holder = new Holder();
			convertView = inflater.inflate(R.layout.parts_alert_listview_item, null);
			holder.name1 = (TextView) convertView.findViewById(R.id.parts_item_name1);
			holder.name2 = (TextView) convertView.findViewById(R.id.parts_item_name2);
			holder.loacation = (TextView) convertView.findViewById(R.id.item_loacation);
			holder.oyor = (TextView) convertView.findViewById(R.id.item_oyor);
			holder.name3 = (TextView) convertView.findViewById(R.id.parts_item_name3);
			holder.phone = (TextView) convertView.findViewById(R.id.item_phone);
			convertView.setTag(holder);
		}else{
			holder = (Holder)convertView.getTag();
		}
		try{
			switch(type){
			case 2:
				holder.name1.setText("仓库号:");
				holder.name2.setText("库存:");
				holder.loacation.setText(list.getJSONObject(position).optString("STNO"));
				holder.oyor.setText(list.getJSONObject(position).optString("QYHND"));
				holder.name3.setText("电话:");
				// The trimmed text is exactly what the click listener dials; a missing field shows blank.
				holder.phone.setText(list.getJSONObject(position).optString("phone").trim());
				holder.phone.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
				holder.phone.setOnClickListener(listener);
				break;
			}
		}catch(JSONException e){
			e.printStackTrace();
		}
		return convertView;
	}
	
	/**
	 * One listener serves every row; it reads the number from the clicked TextView's own text, so
	 * it needs no position.
	 */
	View.OnClickListener listener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			String inputStr = ((TextView)v).getText().toString();
			// Whitespace-only text counts as empty and leads to the toast; ACTION_CALL dials at
			// once and needs the CALL_PHONE permission.
			if (inputStr.trim().length() != 0) {
				Intent phoneIntent = new Intent("android.intent.action.CALL",Uri.parse("tel:"+ inputStr));
				context.startActivity(phoneIntent);
			} else {
				Toast.makeText(context, "电话号码为空", Toast.LENGTH_LONG).show();
			}

		}
	};
	
	protected class Holder { 
		TextView name1,name2,loacation,oyor,name3,phone;
	}
}
