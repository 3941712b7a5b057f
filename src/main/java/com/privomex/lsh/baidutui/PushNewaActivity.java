package com.privomex.lsh.baidutui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privomex.lsh.R;
import com.privomex.lsh.activity.BaseActivity;
import com.privomex.lsh.activity.MyBaseActivity;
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

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Shows one pushed news item. The item is fetched in the background, its contentnew text is cut
 * into text and image rows, and those rows are handed to NewsDetialAdapter.
 */
public class PushNewaActivity extends BaseActivity implements View.OnClickListener {
	private ListViewForScrollView detail_content;
	private NewsDetialAdapter adapter;
	private ImageView img;
	private TextView time, back, note;
	private DisplayImageOptions options;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private List<NewsDetial> newsDetials = new ArrayList<NewsDetial>();
	String newsBody;
	private String result, languages, objectid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newsdetial);
		LinearLayout language_layout = (LinearLayout) this.findViewById(R.id.language_layout);
		language_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any stored value other than "0" or "1" leaves the setting unchanged. The app is
				// still relaunched below.
				Object language = SharedPreferencesUtils.getParam(getApplicationContext(), "language", "");
				String language_str = language.toString();
				if (language_str.equals("0")) {
					SharedPreferencesUtils.setParam(getApplicationContext(), "language", "1");
				} else if (language_str.equals("1") || language_str == null) {
					SharedPreferencesUtils.setParam(getApplicationContext(), "language", "0");
				}
				// Relaunching the app's own launch intent with CLEAR_TOP rebuilds the screens so
				// the new language setting takes effect.
				Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			}

		});

		// The loader is initialised here, before anything is displayed with these options.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).displayer(new SimpleBitmapDisplayer()).bitmapConfig(Bitmap.Config.RGB_565).build();
		languages = this.getIntent().getStringExtra("language");
		Intent intent = this.getIntent();
		objectid =  intent.getStringExtra("objectid");
		setupView();
		initBar();
		// The fetch runs in the background and fills newsBody as a side effect; the parsing below
		// runs once it has arrived. If no item arrives, newsBody stays null and the catch below
		// handles it.
		findPushmsginfoByid(languages, objectid, new Runnable() {
			@Override
			public void run() {
				try {
					Log.e("content", newsBody);
					newsBody = newsBody.replaceAll("<br>", "");
					// Strips all HTML tags. The [img src=... /img] markers use square brackets, so they
					// survive this pass.
					newsBody = newsBody.replaceAll("<[^>]+>", "");
					newsBody = newsBody.replaceAll("&nbsp;", "");
					// passesLeft caps the loop at 10 passes, so at most about 10 images are pulled out.
					int passesLeft = 10;
					int passCount = 0;
					// Split the text into text and image entries at the [img src=... /img] markers
					while (newsBody.length() > 0 && passesLeft > 0) {
						Log.e("content000" + passesLeft, newsBody);
						// With no marker left, the text is added as a text row (type "0"). Control then
						// falls through, and indexOf returns -1 below, so substring throws and the catch
						// ends the loop.
						if (newsBody.indexOf("[img src=") == -1) {
							Log.e("mmssll", newsBody);
							NewsDetial row = new NewsDetial();
							row.setContent(newsBody.replace("\n", ""));
							row.setType("0");
							newsDetials.add(row);
						}

						NewsDetial row = new NewsDetial();
						int imgStart = newsBody.indexOf("[img src=");
						int imgEnd = newsBody.indexOf("/img]");

						// The whole [img src='…'/img] marker is stored; NewsDetialAdapter builds the image
						// URL from it, as it does for NewsDetialActivity's rows.
						row.setContent(newsBody.substring(imgStart, imgEnd + 5));
						row.setType("1");
						newsDetials.add(row);
						String textBefore = newsBody.substring(0, imgStart);
						// The 5 skips the length of "/img]".
						String textAfter = newsBody.substring(imgEnd + 5, newsBody.length());
						// Text before the marker (only on the first pass) goes above its image row,
						// and only the text after the marker is cut further.
						if (textBefore.length() > 0) {
							row = new NewsDetial();
							row.setContent(textBefore.replace("\n", ""));
							row.setType("0");
							newsDetials.add(newsDetials.size() - 1, row);
						}
						newsBody = textAfter;
						Log.e("content11" + passesLeft, newsBody);
						if (newsBody.indexOf("[img src=") == -1 && newsBody.length() > 0) {
							Log.e("mmssll", newsBody);
							row = new NewsDetial();
							row.setContent(newsBody.replace("\n", ""));
							row.setType("0");
							// Text left after the last marker goes to the end of the list.
							newsDetials.add(row);
						}

						String textToMarker = newsBody.substring(0, newsBody.indexOf("[img src"));
						row = new NewsDetial();
						row.setContent(textToMarker.replace("\n", ""));
						row.setType("0");
						newsDetials.add(row);

						// The remainder keeps starting at the next marker, so the next pass adds that
						// image row first.
						newsBody = newsBody.substring(newsBody.indexOf("[img src"), newsBody.length());
						passesLeft--;
						passCount++;

					}
				} catch (Exception e) {
					// This catch also ends normal parsing. Note that getMessage() can be null here.
					Log.e("msg", e.getMessage());
				}
				Log.e("sicxr", newsDetials.size() + "");
				adapter = new NewsDetialAdapter(PushNewaActivity.this, newsDetials);
				detail_content.setAdapter(adapter);
			}
		});
	}

	private void content(NewsEntity news) {
	}

	private void setupView() {
		note = (TextView) findViewById(R.id.note);
		note.setVisibility(View.VISIBLE);
		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(this);
		time = (TextView) findViewById(R.id.time);
		img = (ImageView) findViewById(R.id.img);
		detail_content = (ListViewForScrollView) findViewById(R.id.detail_content);
		back.setText("新闻推送 ");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		default:
			break;
		}
	}

	private void findPushmsginfoByid(String language, String objectid, final Runnable then) {
		final Map<String, String> params = new HashMap<>();
		params.put("objectid", objectid);
		params.put("language", language);
		new AsyncTask<String, String, String>() {
			@Override
			protected String doInBackground(String... args) {
				result = CommonUtil.getConnectionData("findPushmsginfoByid", params);
				return "";
			}

			@Override
			protected void onPostExecute(String info) {
				// The error flag is read from a static in MyBaseActivity and not from the result.
				if (MyBaseActivity.serviceIsError) {
					CommonUtil.toast(PushNewaActivity.this, getResources().getString(R.string.connection_error));
				} else {
					if (!CommonUtil.isEmpty(result)) {
						Log.e("data", result.toString());
						findPushmsginfoByidXml(result);
					}
				}
				then.run();
			}
		}.execute(null, null, null);
	}

	/**
	 * Parses the server's XML reply. It returns true only when a returncode tag holds exactly "1".
	 * The returninfo tag carries a JSON array of items.
	 */
	protected boolean findPushmsginfoByidXml(String xmlStr) {
		XmlPullParser parser = Xml.newPullParser();

		boolean flag = false;
		try {
			try {
				parser.setInput(new StringReader(xmlStr));
				int event = parser.getEventType();
				while (event != XmlPullParser.END_DOCUMENT) {
					switch (event) {
					case XmlPullParser.START_TAG:
						String tagName = parser.getName();
						Log.e("xinwen", ("returncode".equals(tagName)) + "");
						if (tagName != null && "returncode".equals(tagName)) {
							if ("1".equals(parser.nextText())) {
								flag = true;
							}
						}
						if (tagName != null && "errormsg".equals(tagName)) {
							String errormsg = parser.nextText();
							CommonUtil.toast(this, errormsg);
						}
						if (tagName != null && "returninfo".equals(tagName)) {
							String returninfo = parser.nextText();
							Log.e("Log", returninfo);
							try {
								JSONArray jsonArray = new JSONArray(returninfo);
								// 用for循环来取出数组汇总的对象数据
								for (int i = 0; i < jsonArray.length(); i++) {
									// 取出数组中的每一个数据存入JSONObject
									JSONObject joItem = jsonArray
											.getJSONObject(i);
									NewsEntity news = new NewsEntity();
									String title = joItem
											.getString("tittle");
									// Title and both content fields arrive Base64 encoded and are
									// decoded with the platform default charset.
									news.setTitle(new String(Base64.decode(title, Base64.DEFAULT)));
									news.setTime(joItem.getString("createtime"));
									news.setNote(joItem.getString("note"));
									String content = joItem.getString("context");
									String contentnew = joItem.getString("contextnew");

									String decodedContentnew = new String(Base64.decode(contentnew, Base64.DEFAULT));
									String decodedContent = new String(Base64.decode(content, Base64.DEFAULT));
									// The result of find() is never used. Only the replaceAll
									// calls below change decodedContent.
									Pattern imgPattern = Pattern.compile("<img.*src=\"(.*.jpg)\"[^>]*?>");
									Matcher imgMatcher = imgPattern.matcher(decodedContent);
									imgMatcher.find();
									decodedContent = decodedContent.replaceAll("<img.*src=(.*?)[^>]*?>", "");
									// Sets every numeric width attribute to 0.
									decodedContent = decodedContent.replaceAll("width=\"[0-9]{1,}\"", "width=\"0\"");
									news.setContent(decodedContent);
									news.setContentnew(decodedContentnew);
									news.setImg(joItem.getString("iconimg"));
									Log.e("icon" + i, joItem.getString("iconimg"));
									// With several items in the array, the last one wins for both
									// the title and newsBody.
									note.setText(news.getTitle());
									newsBody = news.getContentnews();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						break;

					}
					event = parser.next();
				}
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (Throwable e) {
		}

		return flag;
	}

}
