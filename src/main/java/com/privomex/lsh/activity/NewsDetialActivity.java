/*
 * Shows one news item received as the Serializable "news" extra: its title, its time and a body
 * split by CommonUtil.getImagText into parts listed through NewsDetialAdapter. onCreate types each
 * part as text, image or video before setupView and the adapter are set up, and the header
 * language toggle relaunches the app as the list screen's does.
 */
package com.privomex.lsh.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privomex.lsh.R;
import com.privomex.lsh.adapter.NewsDetialAdapter;
import com.privomex.lsh.model.NewsDetial;
import com.privomex.lsh.model.NewsEntity;
import com.privomex.lsh.utils.CommonUtil;
import com.privomex.lsh.utils.SharedPreferencesUtils;
import com.privomex.lsh.view.ListViewForScrollView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻内容界面
 */
public class NewsDetialActivity extends BaseActivity implements View.OnClickListener {

	private TextView note;
	private TextView time;
	private ImageView img;
	private DisplayImageOptions options;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	String content;
	private NewsEntity news;
	private NewsDetialAdapter adapter;
	private ListViewForScrollView detail_content;
	private ImageView back_img;
	private TextView back;
	private List<NewsDetial> newsDetials = new ArrayList<NewsDetial>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newsdetial);

		LinearLayout language_layout = (LinearLayout) findViewById(R.id.language_layout);

		language_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String language_str = SharedPreferencesUtils.getParam(
						getApplicationContext(), "language", "")
						.toString();
				if (language_str.equals("0")) {

					SharedPreferencesUtils.setParam(getApplicationContext(),
							"language", "1");

				} else if (language_str.equals("1")
						|| language_str == null) {

					SharedPreferencesUtils.setParam(getApplicationContext(),
							"language", "0");
				}
				Intent i = getBaseContext().getPackageManager()
						.getLaunchIntentForPackage(
								getBaseContext().getPackageName());
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			}
		});
		
		
		// Initialises the process-wide ImageLoader singleton with a default configuration. The
		// options cache in memory and on disk, and RGB_565 decodes with 2 bytes per pixel instead
		// of the 4 of ARGB_8888.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.displayer(new SimpleBitmapDisplayer())
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// The "news" extra must be present; without it the next line throws NullPointerException.
		news = (NewsEntity) getIntent().getSerializableExtra("news");
		List<String> data = CommonUtil.getImagText(news.getContentnews());
		for (int i = 0; i < data.size(); i++) {
			Log.e("data", data.get(i));
			NewsDetial detial = new NewsDetial();

			// A part containing "[img" gets type "1", one containing "[wmv" gets type "2", and any
			// other part gets "0". A part containing both is typed "1" because "[img" is checked
			// first.
			if (data.get(i).contains("[img")) {
				detial.setType("1");
			} else if (data.get(i).contains("[wmv")) {
				detial.setType("2");
			} else {
				detial.setType("0");
			}
			detial.setContent(data.get(i));

			newsDetials.add(detial);
		}

		// setupView has to follow the read of news because it uses its title and time, and it has
		// to precede the adapter because it finds detail_content.
		setupView();
		initBar();

		adapter = new NewsDetialAdapter(this, newsDetials);
		detail_content.setAdapter(adapter);
	}

	private void setupView() {
		note = (TextView) findViewById(R.id.note);
		note.setVisibility(View.VISIBLE);
		news.getTitle();
		// A null title would throw at trim(); the "" prefix only turns the value into a String.
		note.setText("" + news.getTitle().trim());
		 back = (TextView) findViewById(R.id.back);
		back_img = (ImageView) findViewById(R.id.back_img);
		back_img.setOnClickListener(this);
		time = (TextView) findViewById(R.id.time);
		time.setText(news.getTime());
		img = (ImageView) findViewById(R.id.img);
		detail_content = (ListViewForScrollView) findViewById(R.id.detail_content);
		// Shows the list screen's "title" extra as the back label.
		back.setText(getIntent().getStringExtra("title"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_img:
			// Closes this screen and returns to whatever started it.
			finish();

			break;

		default:
			break;
		}
	}

}
