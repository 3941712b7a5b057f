/*
 * Supplies a list widget with one plain text row per Provice, showing its name. The constructor
 * keeps the caller's list reference, so later changes to that list appear once the adapter is
 * notified. A null list gives zero rows.
 */
package com.privomex.lsh.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privomex.lsh.R;
import com.privomex.lsh.model.Provice;

import java.util.List;

/**
 * Province picker rows: the name of each Provice.
 */
public class DialogSelectProviceAdapter extends BaseAdapter{

	private Activity activity;
	private List<Provice> provices;

	public DialogSelectProviceAdapter(Activity activity, List<Provice> provices) {
		super();
		this.activity = activity;
		this.provices = provices;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the dialog can be built before any data is loaded.
		return provices == null ? 0 : provices.size();
	}

	@Override
	public Object getItem(int position) {
		return provices.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so an id follows the slot, not the province.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			// getView casts the layout root straight to TextView, so that root must be a TextView.
			// Recycled rows skip inflation and only get new text.
			convertView = LayoutInflater.from(activity).inflate(R.layout.adapter_text_item, null);
		}
		((TextView) convertView).setText(provices.get(position).getName());
		return convertView;
	}
}
