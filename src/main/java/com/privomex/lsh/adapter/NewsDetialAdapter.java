/*
 * Lists the blocks of a news detail, showing each item either as an image row or as a text row
 * according to its type field. For type "1", a slice of the content is appended to a fixed upload
 * path. The image at that address is then loaded through Universal Image Loader with the options
 * built in the constructor. All other types show their content as text. Both row kinds are
 * inflated anew on every call, so a recycled view of the other layout is never reused.
 */
package com.privomex.lsh.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.privomex.lsh.R;
import com.privomex.lsh.model.NewsDetial;
import com.privomex.lsh.utils.CommonUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;

public class NewsDetialAdapter extends BaseAdapter{
	
	private Context context;
	private List<NewsDetial> list;
	private LayoutInflater inflater;
	
	/**
	 * The process-wide loader singleton; the constructor initialises it with the default
	 * configuration only if nothing has done so yet.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	
	public NewsDetialAdapter(Activity context, List<NewsDetial> list) {
		super();
		this.context = context;
		this.list = list;

		// Images are cached in memory and on disk. about_m is shown while loading and when the URI
		// is empty. RGB_565 stores 2 bytes per pixel instead of the 4 used by ARGB_8888.
		options = new DisplayImageOptions.Builder()
		  .cacheInMemory(true)
		  .cacheOnDisk(true)
		  .considerExifParams(true)
		  .displayer(new SimpleBitmapDisplayer())
		  .showImageOnLoading(R.drawable.about_m)
		  .showImageForEmptyUri(R.drawable.about_m)
		  .bitmapConfig(Bitmap.Config.RGB_565)						
		  .build();	
		if(!imageLoader.isInited()) 
			imageLoader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));		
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
		// Only the exact string "1" selects the image row, and a null type throws here.
		if(list.get(position).getType().equals("1")){
			/** img */
			Holder holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_imageshow, null);
			holder.iv_img = (ImageView)convertView.findViewById(R.id.iv_img);
			
			// The slice drops the first 10 and last 6 characters of the content. The content must
			// therefore be at least 16 characters long, or substring throws. For example, a
			// 26-character content keeps its characters 10 through 19.
			imageLoader.displayImage("http://203.0.113.10/app_back/upload/adminupload/" + 
					list.get(position).getContent().substring(10, list.get(position).getContent().length()-6),
					holder.iv_img, options);
		}	
		else{
			/** text */
			Holder holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_imageshow_text, null);
			holder.tv_text = (TextView)convertView.findViewById(R.id.tv_text);		
			
			holder.tv_text.setText(list.get(position).getContent());	
			// When CommonUtil.isEmpty reports the content empty, the text view is hidden so the
			// row adds no blank line.
			if(CommonUtil.isEmpty(list.get(position).getContent()))
				holder.tv_text.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	class Holder{
		ImageView iv_img;
		TextView tv_text;
	}
}
