/*
 * Shows one product from a list passed in the launching intent, at the index given by the
 * "position" extra: its title, its Base64-decoded HTML description in a WebView, a rotating image
 * pager, and a PDF download button when a PDF link exists. Previous and next do not change the
 * screen in place; they start a new copy of this activity with the same list and the index moved
 * by one, then finish the current one. A successful download posts a status-bar notification that
 * opens the saved file in a PDF viewer. The language row flips a stored preference and relaunches
 * the app's entry activity.
 */
package com.privomex.lsh.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privomex.lsh.R;
import com.privomex.lsh.imageload.Imageloader_homePager;
import com.privomex.lsh.model.list;
import com.privomex.lsh.utils.SharedPreferencesUtils;
import com.privomex.lsh.view.TagViewPager;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProductDetailActivity extends BaseActivity {
	
	private WebView detail_content;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	/**
	 * The entry at products[position] that change() is currently displaying.
	 */
	private list product;
	private TextView title,download;
	/**
	 * Backs MyAdapter's page count and its pages; change() sets it to a new list.
	 */
	private ArrayList<View> imagePageViews;
	private TagViewPager showview;
	private MyAdapter myadapter;
	private ImageView back_img;
	private TextView back,next,before;
	private List<list> products;
	private int position;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_procuct_detail);
		// The caller must supply the "list" extra as a serializable List; change() calls
		// products.size() and products.get(), so a missing extra would fail there.
		products = (List<list>) getIntent().getSerializableExtra("list");
		position = getIntent().getIntExtra("position", 0);
		detail_content = (WebView) findViewById(R.id.detail_content);
		WebSettings settings = detail_content.getSettings();//通过调用setting类实现对网页的设置
		settings.setPluginState(WebSettings.PluginState.ON);//启用插件
    	settings.setJavaScriptEnabled(true);//支持使用JavaScript脚本
    	settings.setLoadWithOverviewMode(true);//缩放至屏幕大小
    	settings.setTextZoom(100);//设置网页的字体的百分比
    	// Lets the WebView fetch remote images referenced by the description HTML.
    	settings.setBlockNetworkImage(false);
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		// RGB_565 uses 2 bytes per pixel instead of 4, halving bitmap memory.
		options = new DisplayImageOptions.Builder().cacheInMemory(true) //设置下载的图片是否缓存内存
				.cacheOnDisk(true) //设置下载的图片是否缓存SD卡中
				.considerExifParams(true) //是否考虑JPEG图像EXIF参数（旋转，翻转）
				.displayer(new SimpleBitmapDisplayer()) //设置显示的动画及效果
				.bitmapConfig(Bitmap.Config.RGB_565)//设置图片解码配置    
				.build();  //创建配置过得DisplayImageOption对象
		// initViews() ends up calling change(), which loads the description into detail_content,
		// so the WebView must already be found and configured above.
		initViews();
		initBar();
		LinearLayout language_layout = (LinearLayout) findViewById(R.id.language_layout);
		language_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String language_str = SharedPreferencesUtils.getParam(getApplicationContext(), "language", "").toString();
				// "0" and "1" swap with each other; any other stored value, including the empty
				// default, is left as it is, but the relaunch below still happens.
				if (language_str.equals("0")) {
					SharedPreferencesUtils.setParam(getApplicationContext(), "language", "1");
				} else if (language_str.equals("1") || language_str==null) {
					SharedPreferencesUtils.setParam(getApplicationContext(), "language", "0");
				} 
				// FLAG_ACTIVITY_CLEAR_TOP removes activities above the entry activity, so the app
				// restarts from its entry screen after the preference change.
				Intent i = getBaseContext().getPackageManager()
						.getLaunchIntentForPackage(getBaseContext().getPackageName());
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			}
		});
	}
	private void initViews() {
		before = (TextView) findViewById(R.id.before);
		before.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				previous();
			}
		});
		next = (TextView) findViewById(R.id.next);
		next.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				next();
			}
		});
		title = (TextView) findViewById(R.id.title);
		download = (TextView) findViewById(R.id.download);
		// change() uses title, download, showview, before and next, so all of them must be found
		// before it runs; back and back_img are not used there.
		showview = (TagViewPager) findViewById(R.id.showview);
		change();
		back = (TextView) findViewById(R.id.back);
		back_img = (ImageView) findViewById(R.id.back_img);
		back_img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	private void change() {
		// With a single product both buttons are hidden. Visibility never has to be restored,
		// because navigation always creates a fresh activity.
		if (position==0) {
			before.setVisibility(View.GONE);
		}
		if (position==products.size()-1) {
			next.setVisibility(View.GONE);
		}
		product = products.get(position);
		title.setText(product.getTittle());
		// The description arrives Base64-encoded; the decoded bytes are wrapped in a grey-text div
		// and loaded with an empty base URL.
		detail_content.loadDataWithBaseURL("", "<style>div {color:#999;}</style><div>" + new String(Base64.decode(product.getCntext(), Base64.DEFAULT)) + "</div>", "text/html", "UTF-8", "");
		detail_content.setWebChromeClient(new WebChromeClient());
		detail_content.setWebViewClient(new WebViewClient());
		// The PDF field is pipe-separated, with the pipe escaped because split takes a regex; only
		// the first entry is used. "a.pdf|b.pdf" gives url[0] = "a.pdf", and an empty field gives
		// [""], so the button is hidden.
		final String[] url = product.getPdfs().split("\\|");
		Log.e("urk", url[0]);
		if (TextUtils.isEmpty(url[0])) {
			download.setVisibility(View.GONE);
			download.setText(getString(R.string.download_1));
		} else {
			download.setVisibility(View.VISIBLE);
			download.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					HttpUtils http = new HttpUtils();
					// Each tap builds a new name from the current time in milliseconds, so
					// repeated downloads do not reuse one path.
					final String pdfName = "/sdcard/Download/"+System.currentTimeMillis()+".pdf";
					http.download(url[0], pdfName, true, true, new RequestCallBack<File>() {
						
						@Override
						public void onStart() {
							Toast.makeText(ProductDetailActivity.this, getString(R.string.ksxz), Toast.LENGTH_SHORT).show();
						}
						
						@Override
						public void onLoading(long total, long current, boolean isUploading) {
							
						}
						
						@Override
						public void onSuccess(
								ResponseInfo<File> responseInfo) {
							// pdfName is captured by this callback, so the notification opens the
							// same path the download was written to.
							Toast.makeText(ProductDetailActivity.this, getString(R.string.xzwc), Toast.LENGTH_SHORT).show();
							//创建通知对象
				    		Notification baseNF = new Notification();
				    		//设置通知属性
				    		baseNF.icon = R.drawable.ic_launcher; //通知显示的小图标
				    		baseNF.tickerText = "产品参数下载完成"; //显示在状态栏中的文字
				    		baseNF.defaults = Notification.DEFAULT_SOUND; //添加声音提示
				    		//点击通知时打开下载的PDF文件
				    		PendingIntent contentIntent = PendingIntent.getActivity(ProductDetailActivity.this, 0, getPdfFileIntent(new File(pdfName)), 0);
				    		//定义通知的消息
				    		baseNF.setLatestEventInfo(ProductDetailActivity.this, "下载通知", "产品参数下载完成", contentIntent);
				    		((NotificationManager)getSystemService(ProductDetailActivity.this.NOTIFICATION_SERVICE)).notify(2, baseNF);
						}
						
						@Override
						public void onFailure(HttpException error, String msg) {
							Toast.makeText(ProductDetailActivity.this, "下载失败..", Toast.LENGTH_SHORT).show();
						}
					});
				}
			});
		}
		imagePageViews = new ArrayList<View>();
		// Image URLs are also pipe-separated; each entry becomes one pager page.
		String[] imgs = product.getIconimgs().split("\\|");
		final List<String> list = new ArrayList<String>();
		for (int i = 0; i < imgs.length; i++) {
			list.add(imgs[i]);
		}
		showview.init(R.drawable.indicator_focus, R.drawable.indicator_unfocus, 20, 5, 2,20);
		showview.setAutoNext(true, 2000);
        
		showview.setOnGetView(new TagViewPager.OnGetView() {
			
			@Override
			public View getView(ViewGroup container, int position) {
				ImageView iv = new ImageView(ProductDetailActivity.this);
				Imageloader_homePager.displayImage(list.get(position), iv, new Handler(), null);	
				// The view is added to the container here and returned, so the pager can match the
				// page to this object.
				container.addView(iv);
				return iv;
			}
		});
        
       		// The pager is given the number of URLs and asks getView for each page.
       		showview.setAdapter(list.size());
	}
	private void previous() {
		Intent intent = new Intent(this,ProductDetailActivity.class);
		intent.putExtra("list", (Serializable) products);
		// The pre-decrement also changes this activity's field before it finishes. For example,
		// position 3 sends 2. It stays at 0 or above because the button is hidden at index 0.
		intent.putExtra("position", --position);
		startActivity(intent);
		finish();
	}
	private void next() {
		Intent intent = new Intent(this,ProductDetailActivity.class);
		intent.putExtra("list", (Serializable) products);
		// Same as previous(), in the other direction; the button is hidden at the last index, so
		// the new index stays below products.size().
		intent.putExtra("position", ++position);
		startActivity(intent);
		finish();
	}
	/** 
     * 将PDF文件转换成用于查看的intent
     * @param file PDF文件
     * @return 打开PDF文件的intent
     */  
   public static Intent getPdfFileIntent(File file) {  
        Intent intent = new Intent(Intent.ACTION_VIEW);  
        intent.addCategory(Intent.CATEGORY_DEFAULT);  
        // FLAG_ACTIVITY_NEW_TASK lets the intent start an activity from the notification's
        // PendingIntent, outside an existing task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
        Uri uri = Uri.fromFile(file);  
        intent.setDataAndType(uri, "application/pdf");  
        return intent;  
   }
    class MyAdapter extends PagerAdapter {
    	 /**
         * 图片的总数，多于一张时在原来的图片总数上加1000，实现左右循环，模拟真无限循环
         * 
         * @return 图片总数
         */
        @Override
        public int getCount() {
            // For example, 3 views report 1003 pages, so swiping seldom reaches an end; 0 or 1
            // view reports the exact count.
            return imagePageViews.size() > 1 ? imagePageViews.size() + 1000 : imagePageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return (view == object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // 当前显示的位置为取余后的结果
            int currentPosition = position % imagePageViews.size();
            // The modulo wraps the large page index back onto the real views, so page 1002 with 3
            // views shows view 0.
            View itemView = imagePageViews.get(currentPosition);
            // The same View objects are reused for many page indexes, and a view can have only one
            // parent, so it is detached before being added again.
            if (itemView.getParent() != null) {
                // 移除父容器中的图片控件
                ((ViewPager) itemView.getParent()).removeView(itemView);
            }
            // 将图片控件添加到父容器中
            ((ViewPager) container).addView(itemView, 0);

            return itemView;
        }


        /**
         * Nothing is removed here; a reused view is detached in instantiateItem instead.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
        }

    }
}
