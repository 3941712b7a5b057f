package com.privomex.lsh.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.privomex.lsh.R;
import com.privomex.lsh.model.EquipmentEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;

/**
 * Equipment rows: the image and the description of each EquipmentEntity.
 */
public class SearchEquipmentAdapter extends BaseAdapter{

	private Activity activity;
	private List<EquipmentEntity> list;

	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;

	public SearchEquipmentAdapter(Activity activity, List<EquipmentEntity> list) {
		super();
		this.activity = activity;
		this.list = list;

		options = new DisplayImageOptions.Builder()
		  .cacheInMemory(true)
		  .cacheOnDisk(true)
		  .considerExifParams(true)
		  .displayer(new SimpleBitmapDisplayer())
		  .showImageOnLoading(R.drawable.adapter_img_default)
		  .showImageForEmptyUri(R.drawable.adapter_img_default)
		  .showImageOnFail(R.drawable.adapter_img_default)
		  .bitmapConfig(Bitmap.Config.RGB_565)
		  .build();
		if(!imageLoader.isInited())
			imageLoader.init(ImageLoaderConfiguration.createDefault(activity.getApplicationContext()));
	}

	@Override
	public int getCount() {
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
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		EquipmentEntity equipment = list.get(position);
		holder.describe.setText(equipment.getDescribe());
		// The entity holds only the image file name, e.g. "001.jpg".
		imageLoader.displayImage("http://203.0.113.10/app_back/upload/adminupload/" + equipment.getImg(),
				holder.img, options);
		return convertView;
	}

	class ViewHolder{
		ImageView img;
		TextView describe;
	}
}
