/*
 * Shows the detail page for one sub-category. onCreate sets up the views and the WebView, reads
 * "id" and "memuid" from the intent, and calls getChildDetail, which fetches the
 * "getsubcategorydetial" response through CommonUtil on a background thread. On the UI thread,
 * onPostExecute passes the XML to parseListXml, which fills the shared fields titleS, imgUrl and
 * content; they are displayed only when the returncode element reads "1". A language switch flips
 * a stored preference between "0" and "1" and relaunches the app.
 */
package com.privomex.lsh.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privomex.lsh.R;
import com.privomex.lsh.utils.CommonUtil;
import com.privomex.lsh.utils.SharedPreferencesUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AboutUsActivity extends BaseActivity implements View.OnClickListener {
	private WebView detail_content;
	private TextView title;
	private ImageView img;
	/**
	 * These fields are written by parseListXml and read right after it in onPostExecute.
	 */
	private String titleS;
	private String content;
	private String imgUrl;
	private DisplayImageOptions options;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private String imageUrl;
	/**
	 * Taken from the intent with a default of 1; it also decides whether the title is
	 * Base64-decoded.
	 */
	private int memuid;
	private ImageView ib_img_fh;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us_web);
		initBar();
		img = (ImageView) findViewById(R.id.img);
		ib_img_fh = (ImageView) findViewById(R.id.ib_img_fh);
		ib_img_fh.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title);
		detail_content = (WebView) findViewById(R.id.detail_content);
		WebSettings ws = detail_content.getSettings();
		ws.setPluginState(WebSettings.PluginState.ON);
		// 支持js脚本
		ws.setJavaScriptEnabled(true);
		ws.setLoadWithOverviewMode(true);
		ws.setTextZoom(100);
		// 打开网络图像加载
		ws.setBlockNetworkImage(false);
		// This is null when the intent has no "id" extra, and it is passed on to the request
		// unchanged.
		String id = getIntent().getStringExtra("id");
		memuid = getIntent().getIntExtra("memuid", 1);
		Log.e("312132131321", memuid + "");
		getChildDetail(memuid + "", id);
		LinearLayout language_layout = (LinearLayout) findViewById(R.id.language_layout);
		language_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String language_str = SharedPreferencesUtils.getParam(
						getApplicationContext(), "language", "").toString();
				// A stored value other than "0" or "1", such as the default "", leaves the
				// preference unchanged, but the app still relaunches.
				if (language_str.equals("0")) {
					SharedPreferencesUtils.setParam(getApplicationContext(),
							"language", "1");
				} else if (language_str.equals("1") || language_str == null) {
					SharedPreferencesUtils.setParam(getApplicationContext(),
							"language", "0");
				}
				// Restarts at the package's launch activity; CLEAR_TOP removes any activities
				// above it if it is already in the task.
				Intent i = getBaseContext().getPackageManager()
						.getLaunchIntentForPackage(getBaseContext().getPackageName());
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_img_fh:
			// Starts HomeActivity instead of finishing, so this activity stays below it on the
			// back stack.
			Intent intent = new Intent(this, HomeActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * 加载子分类详情
	 */
	private void getChildDetail(final String menuId, final String id) {
		final Map<String, String> params = new HashMap<String, String>();
		params.put("menuid", menuId);
		params.put("id", id);
		// The language code comes from a string resource, so it follows the device's resource
		// configuration.
		params.put("language",getString(R.string.language));

		new AsyncTask<String, String, String>() {
			private String result;

			@Override
			protected void onPreExecute() {
			}

			@Override
			protected String doInBackground(String... strings) {
				// The response is kept in the field result; the returned string is ignored by
				// onPostExecute.
				result = CommonUtil.getConnectionData(
						"getsubcategorydetial", params);
				return "";
			}

			@Override
			protected void onPostExecute(String info) {
				// serviceIsError is inherited from BaseActivity.
				if (serviceIsError) {
					CommonUtil.toast(
							AboutUsActivity.this,
							getResources().getString(
									R.string.connection_error));
				} else {
					if (!CommonUtil.isEmpty(result)) {
						// Parsing runs here on the UI thread, so its error-message toasts can be
						// shown directly.
						if (parseListXml(result, menuId)) {
							title.setText(titleS);
							imageLoader.displayImage(imgUrl, img, options);
							// The decoded HTML is wrapped in a div whose text is styled gray
							// (#999).
							detail_content
									.loadDataWithBaseURL(
											"",
											"<style>div {color:#999;}</style><div>"
													+ content + "</div>",
											"text/html", "UTF-8", "");
							detail_content.setWebChromeClient(new WebChromeClient());
							detail_content.setWebViewClient(new WebViewClient());
						}
					}
				}
			}

		}.execute(null, null, null);
	}

	@Override
	protected boolean parseListXml(String xmlStr, String menuId) {
		boolean flag = false;
		XmlPullParser pullparser = Xml.newPullParser();
		try {
			try {
				pullparser.setInput(new StringReader(xmlStr));
				int event = pullparser.getEventType();
				// Each returncode, errormsg and returninfo start tag is checked; nextText consumes
				// the element's text before next() moves on.
				while (event != XmlPullParser.END_DOCUMENT) {
					switch (event) {
					case XmlPullParser.START_TAG:
						String name = pullparser.getName();
						if (name != null && "returncode".equals(name)
								&& "1".equals(pullparser.nextText())) {
							flag = true;
						}
						if (name != null && "errormsg".equals(name)) {
							String errormsg = pullparser.nextText();
							CommonUtil.toast(this, errormsg);
						}
						if (name != null && "returninfo".equals(name)) {
							String returninfo = pullparser.nextText();
							try {
								JSONArray jsonArray = new JSONArray(returninfo);
								JSONObject jsonObject = jsonArray
										.getJSONObject(0);
								// With memuid 1 the "tittle" value is Base64-decoded; otherwise it
								// is used as is.
								if(memuid==1){
									titleS = new String(Base64.decode(jsonObject.getString("tittle"), Base64.DEFAULT));
								}else{
									titleS = jsonObject.getString("tittle");
								}
								imgUrl = jsonObject.getString("iconimg");
								content = jsonObject.getString("cntext");
								content = new String(Base64.decode(content,
										Base64.DEFAULT));
								// Because of the greedy .*, this captures the last .jpg source:
								// for `<img src="a.jpg"><img src="b.jpg">`, group 1 is "b.jpg".
								Pattern p = Pattern
										.compile("<img.*src=\"(.*.jpg)\"[^>]*?>");
								Matcher m = p.matcher(content);
								if (m.find()) {
									imageUrl = m.group(1);
								}
								// 将字符串的图片链接替换成空
								content = content.replaceAll(
										"<img[^>]*src=(.*?)[^>]*?>", "");
								// 将字符串的宽度替换为0,适应当前网页
								content = content.replaceAll(
										"width=\"[0-9]{1,}\"", "width=\"0\"");
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						break;
					}
					event = pullparser.next();
				}
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (Throwable e) {

		}
		// This is true once a returncode of "1" has been read, even if the returninfo JSON failed
		// to parse.
		return flag;
	}

	/**
	 * Turns bracket markup into HTML media tags: "[wma] src='x.mp3'[/wma]" becomes an audio
	 * element whose source tag gets src='x.mp3' and type='audio/mp3'; [img ... /img] becomes <img
	 * ... />.
	 */
	private String parseProductUrl(String url) {
		return url
				.replace("[wma]", "<audio controls=\"controls\" width=\"100%\" ><source")
				.replace("[/wma]", "type='audio/mp3'/></audio>")
				.replace("[wmv]",
						"<video controls=\"controls\" width=\"100%\" height=\"50%\"><source")
				.replace("[/wmv]", "type='video/mp4'/></video>")
				.replace("[img", "<img").replace("/img]", "/>");
	}
}
