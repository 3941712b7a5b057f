/*
 * Shows one item passed as the serializable "model" extra: its image is loaded through Universal
 * Image Loader with memory and disk caching, its HTML content is wrapped in a grey div inside a
 * WebView, and the "title" extra labels the back text. Tapping the back icon finishes the
 * activity.
 */
package com.privomex.lsh.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.privomex.lsh.R;
import com.privomex.lsh.model.Model;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

public class RunDetailActivity extends BaseActivity {
	private WebView detail_content;
	private Model model;
	private ImageView back_img,img;
	private TextView back;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_run_detail);
		// ImageLoader must be initialized before its first displayImage call, which happens in
		// initViews().
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		options = new DisplayImageOptions.Builder().cacheInMemory(true) //设置下载的图片是否缓存在内存中
				.cacheOnDisk(true) //设置下载的图片是否缓存在SD卡中
				.considerExifParams(true) //是否考虑JPEG图像EXIF参数（旋转，翻转）
				.displayer(new SimpleBitmapDisplayer()) //设置显示的动画及效果
				.bitmapConfig(Bitmap.Config.RGB_565)// 设置最图片的解码类型
				.build(); //创建配置过得DisplayImageOption对象
		// The model is read before initViews(), which dereferences it for the image and the
		// content.
		model = (Model) getIntent().getSerializableExtra("model");
		initViews();
		initBar();
	}
	private void initViews() {
		back = (TextView) findViewById(R.id.back);
		back_img = (ImageView) findViewById(R.id.back_img);
		img = (ImageView) findViewById(R.id.img);
		detail_content = (WebView) findViewById(R.id.detail_content);
		WebSettings settings = detail_content.getSettings();//通过调用setting类实现对网页的设置
		settings.setPluginState(WebSettings.PluginState.ON);//启用插件
    	settings.setJavaScriptEnabled(true);//支持使用JavaScript脚本
    	settings.setLoadWithOverviewMode(true);//缩放至屏幕大小
    	settings.setTextZoom(100);//设置网页的字体的百分比
    	// Here network images are blocked, so remote images referenced in the content HTML are not
    	// fetched.
    	settings.setBlockNetworkImage(true);
    	
		imageLoader.displayImage(model.getImages(), img, options);
		// The content is inserted as-is, with no Base64 decoding.
		detail_content.loadDataWithBaseURL("", "<style>div {color:#999;}</style><div>" + model.getContent() + "</div>", "text/html", "UTF-8", "");
		detail_content.setWebChromeClient(new WebChromeClient());
		detail_content.setWebViewClient(new WebViewClient());
		back.setText(getIntent().getStringExtra("title"));
		back_img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
}
