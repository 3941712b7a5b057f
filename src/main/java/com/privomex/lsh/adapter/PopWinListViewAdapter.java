/*
 * Fills a popup list with one text row per Country, showing its value and not its key. The
 * caller's list is held by reference. A null list means no rows.
 */
package com.privomex.lsh.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privomex.lsh.R;
import com.privomex.lsh.model.Country;

import java.util.List;

/**
 * Popup list rows: the value of each Country.
 */
public class PopWinListViewAdapter extends BaseAdapter{

	private Activity activity;
	private List<Country> countrylist;

	public PopWinListViewAdapter(Activity activity, List<Country> countrylist) {
		super();
		this.activity = activity;
		this.countrylist = countrylist;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows instead of an exception.
		return countrylist == null ? 0 : countrylist.size();
	}

	@Override
	public Object getItem(int position) {
		return countrylist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row position, not the Country key. Callers that need the key read it from
		// getItem.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			// The inflated root is cast to TextView below, so this layout's root must be a
			// TextView.
			convertView = LayoutInflater.from(activity).inflate(R.layout.adapter_text_item, null);
		}
		((TextView) convertView).setText(countrylist.get(position).getValue());
		return convertView;
	}
}
