/*
 * Binds NewsEntity items to rows showing an image, title, time and note. Rows are recycled through
 * a ViewHolder tag, so the four child views are looked up once per inflated row. The image field
 * is passed straight to the shared ImageLoader, so it must hold a full URL. The loader's default
 * options supply the placeholder.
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
import com.privomex.lsh.model.NewsEntity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * News rows: the icon image, title, time and note of each NewsEntity.
 */
public class SearchNewsAdapter extends BaseAdapter{

	private Activity activity;
	private List<NewsEntity> list;

	/**
	 * Shared singleton, initialised in LshApplication.onCreate before any row is bound.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();

	public SearchNewsAdapter(Activity activity, List<NewsEntity> list) {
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
			convertView = LayoutInflater.from(activity).inflate(R.layout.adapter_news_item, null);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.iv_img);
			holder.title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.note = (TextView) convertView.findViewById(R.id.tv_note);
			// The tag is read back in the else branch, so every new row must carry its holder.
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		NewsEntity news = list.get(position);
		holder.title.setText(news.getTitle());
		// time is shown as the string it holds, with no date formatting here.
		holder.time.setText(news.getTime());
		// All four fields are set on every call, so a recycled row does not keep the earlier
		// item's text.
		holder.note.setText(news.getNote());
		// iconimg is a complete image URL, as the other screens use it.
		imageLoader.displayImage(news.getImg(), holder.img);
		return convertView;
	}

	class ViewHolder{
		ImageView img;
		TextView title;
		TextView time;
		TextView note;
	}
}
