/*
 * Feeds a grid with one cell per Category, each showing a drawable icon and a title. A cell view
 * is inflated only when the widget has none to reuse. The ViewHolder stored as the view's tag
 * keeps its child views, so rebinding a reused cell only sets the image and the text.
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
import com.privomex.lsh.model.Category;

import java.util.List;

/**
 * The home grid: an icon and a title for each category.
 */
public class HomeAdapter extends BaseAdapter{

	private List<Category> categories;
	private Activity activity;

	public HomeAdapter(List<Category> categories, Activity activity) {
		super();
		this.categories = categories;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, giving zero cells.
		return categories == null ? 0 : categories.size();
	}

	@Override
	public Object getItem(int position) {
		return categories.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			convertView = LayoutInflater.from(activity).inflate(R.layout.adapter_home_item, null);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.iv_img);
			holder.title = (TextView) convertView.findViewById(R.id.tv_title);
			// The else branch reads this tag back on reuse, so every newly inflated cell must get
			// its holder here.
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		Category category = categories.get(position);
		// getImgRes is a drawable resource id applied directly; nothing is fetched over the
		// network.
		holder.img.setImageResource(category.getImgRes());
		holder.title.setText(category.getTitle());
		return convertView;
	}

	class ViewHolder{
		ImageView img;
		TextView title;
	}
}
