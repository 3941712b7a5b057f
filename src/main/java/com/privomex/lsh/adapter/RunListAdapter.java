/*
 * Binds Model items to rows of a remote image and a title, reusing the same layout as the product
 * list. A ViewHolder kept in the view tag saves child lookups on recycled rows. The shared
 * ImageLoader fetches each image URL, and while it loads or if it fails, it shows the placeholder
 * configured in LshApplication.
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
import com.privomex.lsh.model.Model;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Run list rows: the image and the title of each Model.
 */
public class RunListAdapter extends BaseAdapter{

	private List<Model> models;
	private Activity activity;

	/**
	 * Shared singleton, configured once in LshApplication.onCreate.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();

	public RunListAdapter(List<Model> models, Activity activity) {
		super();
		this.models = models;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return models == null ? 0 : models.size();
	}

	@Override
	public Object getItem(int position) {
		return models.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			convertView = LayoutInflater.from(activity).inflate(R.layout.adapter_image_title_item, null);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.iv_img);
			holder.title = (TextView) convertView.findViewById(R.id.tv_title);
			// The else branch depends on this tag being set for every freshly inflated row.
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Both fields are rebound on each call, so a recycled row never shows the previous model's
		// title or image. The loader also takes the place of any pending request for the same
		// ImageView.
		Model model = models.get(position);
		holder.title.setText(model.getTitle());
		// getImages() is a complete image URL, as RunDetailActivity uses it.
		imageLoader.displayImage(model.getImages(), holder.img);
		return convertView;
	}

	class ViewHolder{
		ImageView img;
		TextView title;
	}
}
