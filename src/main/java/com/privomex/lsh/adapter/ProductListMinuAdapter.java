/*
 * Shows a list of product titles, one row per ProductList, recycling rows through a ViewHolder
 * kept in the view's tag. A row whose isand value is "0" gets the bg_000 colour as its background;
 * any other value gets the list_bg drawable. getItem and getItemId return null and 0 for every
 * position, so callers read productLists directly.
 */
package com.privomex.lsh.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privomex.lsh.R;
import com.privomex.lsh.model.ProductList;

import java.util.List;

public class ProductListMinuAdapter extends BaseAdapter {

	private Activity activity;
	private List<ProductList> productLists;
	
	public ProductListMinuAdapter(Activity activity,
			List<ProductList> productLists) {
		super();
		this.activity = activity;
		this.productLists = productLists;
	}

	@Override
	public int getCount() {
		// Unlike the other adapters, there is no null guard, so productLists must be non-null.
		return productLists.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Only the first bind of a row inflates it and stores the holder; later binds fetch the
		// holder from the tag.
		if(convertView == null){
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_product_list_minu, null);
			
			holder = new ViewHolder();
			holder.item_name = (TextView) convertView.findViewById(R.id.item_name);
			holder.item_layout = (LinearLayout) convertView.findViewById(R.id.item_layout);
			holder.item_btn = (TextView) convertView.findViewById(R.id.item_btn);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.item_name.setText(productLists.get(position).getTittle());
		// Both branches set the background and the button visibility, so a recycled row never
		// keeps the previous item's look. A null isand throws on equals.
		if(productLists.get(position).getIsand().equals("0")){
			holder.item_layout.setBackgroundColor(activity.getResources().getColor(R.color.bg_000));
			holder.item_btn.setVisibility(View.GONE);
		}else{
			holder.item_layout.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.list_bg));
			holder.item_btn.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	class ViewHolder{
		TextView item_name,item_btn;
		LinearLayout item_layout;
	}
}
