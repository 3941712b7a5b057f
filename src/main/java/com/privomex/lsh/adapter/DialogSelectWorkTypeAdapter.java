/*
 * Supplies a picker list with one text row per WorkType, showing its name. The constructor stores
 * the caller's list reference as is, so edits to that list show after a data-change notification.
 * A null list yields no rows.
 */
package com.privomex.lsh.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privomex.lsh.R;
import com.privomex.lsh.model.WorkType;

import java.util.List;

/**
 * Work type picker rows: the name of each WorkType.
 */
public class DialogSelectWorkTypeAdapter extends BaseAdapter{

	private Activity activity;
	private List<WorkType> workTypes;

	public DialogSelectWorkTypeAdapter(Activity activity, List<WorkType> workTypes) {
		super();
		this.activity = activity;
		this.workTypes = workTypes;
	}

	@Override
	public int getCount() {
		// A null list is treated as empty rather than failing.
		return workTypes == null ? 0 : workTypes.size();
	}

	@Override
	public Object getItem(int position) {
		return workTypes.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they name slots, not work types.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			// The layout root is cast directly to TextView below, so that layout must consist of a
			// single TextView. A reused row only has its text replaced.
			convertView = LayoutInflater.from(activity).inflate(R.layout.adapter_text_item, null);
		}
		((TextView) convertView).setText(workTypes.get(position).getName());
		return convertView;
	}
}
