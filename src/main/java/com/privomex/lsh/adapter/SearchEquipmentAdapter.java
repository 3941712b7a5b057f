/*
 * Binds equipment entries to rows of an image and a description. Unlike the other image rows, the
 * entity supplies only a file name. getView appends that name to a fixed upload directory URL
 * before passing it to the shared ImageLoader. Rows are recycled through a ViewHolder tag.
 */
package com.privomex.lsh.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.privomex.lsh.R;
import com.privomex.lsh.model.EquipmentEntity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Equipment rows: the image and the description of each EquipmentEntity.
 */
public class SearchEquipmentAdapter extends BaseAdapter{

	private Activity activity;
	private List<EquipmentEntity> list;

	/**
	 * Shared singleton whose caches and placeholder images come from LshApplication.onCreate.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();

	public SearchEquipmentAdapter(Activity activity, List<EquipmentEntity> list) {
		super();
		this.activity = activity;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			convertView = LayoutInflater.from(activity).inflate(R.layout.adapter_equipment_item, null);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.iv_img);
			holder.describe = (TextView) convertView.findViewById(R.id.tv_describe);
			// Saved so later reuse of this row reads the holder instead of searching the view
			// tree.
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// The description and image are rebound on every call, so a recycled row shows only the
		// current entry. The full image URL is rebuilt each time from the fixed directory plus the
		// file name.
		EquipmentEntity equipment = list.get(position);
		holder.describe.setText(equipment.getDescribe());
		// The entity holds only the image file name, e.g. "001.jpg".
		imageLoader.displayImage("http://203.0.113.10/app_back/upload/adminupload/" + equipment.getImg(),
				holder.img);
		return convertView;
	}

	class ViewHolder{
		ImageView img;
		TextView describe;
	}
}
