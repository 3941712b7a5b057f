/*
 * Binds each Recruit to a row of four text fields. The post name is shown as is. Department, place
 * and opening count are each preceded by a label string from resources. Rows are recycled with a
 * ViewHolder kept in the view tag, so child views are looked up only when a row is first inflated.
 */
package com.privomex.lsh.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privomex.lsh.R;
import com.privomex.lsh.model.Recruit;

import java.util.List;

/**
 * Job opening rows: post, department, place and number of openings. The duty text is shown by
 * RecruitActivity's detail dialog.
 */
public class RecruitAdapter2 extends BaseAdapter{

	private List<Recruit> recruits;
	private Activity activity;

	public RecruitAdapter2(List<Recruit> recruits, Activity activity) {
		super();
		this.recruits = recruits;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return recruits == null ? 0 : recruits.size();
	}

	@Override
	public Object getItem(int position) {
		return recruits.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			convertView = LayoutInflater.from(activity).inflate(R.layout.adapter_recruit_item, null);
			holder = new ViewHolder();
			holder.office = (TextView) convertView.findViewById(R.id.tv_office);
			holder.dept = (TextView) convertView.findViewById(R.id.tv_dept);
			holder.location = (TextView) convertView.findViewById(R.id.tv_location);
			holder.number = (TextView) convertView.findViewById(R.id.tv_number);
			// Stored so reused rows skip the four findViewById lookups.
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		Recruit recruit = recruits.get(position);
		// The post name is the only field shown without a label.
		holder.office.setText(recruit.getOffice());
		// The label text is joined directly to the value with no separator added here, so any
		// spacing or colon must come from the string resource.
		holder.dept.setText(activity.getString(R.string.adapter_recruit_dept) + recruit.getDept());
		holder.location.setText(activity.getString(R.string.adapter_recruit_location) + recruit.getLocation());
		// number is a String and is shown exactly as received, without parsing.
		holder.number.setText(activity.getString(R.string.adapter_recruit_number) + recruit.getNumber());
		return convertView;
	}

	class ViewHolder{
		TextView office;
		TextView dept;
		TextView location;
		TextView number;
	}
}
