/*
 * Binds entries of type list to rows holding a remote image and a title. Rows are recycled through
 * a ViewHolder tag. Images are fetched by the shared ImageLoader, which LshApplication.onCreate
 * initialises. That setup includes default options that show a placeholder while loading, for an
 * empty URL and on failure.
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
import com.privomex.lsh.model.list;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Product rows of one category: the icon image and the title of each product.
 */
public class ProductListAdapter extends BaseAdapter{

	private List<list> lists;
	private Activity activity;

	/**
	 * Process-wide singleton. Its caches and default display options come from
	 * LshApplication.onCreate.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();

	public ProductListAdapter(List<list> lists, Activity activity) {
		super();
		this.lists = lists;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return lists == null ? 0 : lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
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
			// The tag stored here is what the else branch reads back when the row is reused.
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Title and image are both set on every call, so a reused row keeps nothing from its
		// previous product. The loader ties each request to its ImageView, so a newer request for
		// a view takes the place of an older pending one.
		list product = lists.get(position);
		holder.title.setText(product.getTittle());
		// iconimg is a complete image URL, as the other screens use it.
		imageLoader.displayImage(product.getIconimg(), holder.img);
		return convertView;
	}

	class ViewHolder{
		ImageView img;
		TextView title;
	}
}
