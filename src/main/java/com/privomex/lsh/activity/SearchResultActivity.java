/*
 * Shows the results of a keyword search as a list of news entries, each of which opens
 * NewsDetialActivity when tapped. onCreate reads the keyword extra, starts a background request to
 * the search endpoint, then sets up the list views. The reply is parsed on the UI thread by
 * parseSearchXml, which appends NewsEntity items to newslist before the news adapter is refreshed.
 * A tap on the language bar toggles the stored language and restarts the app.
 */
package com.privomex.lsh.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Xml;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.privomex.lsh.R;
import com.privomex.lsh.adapter.SearchEquipmentAdapter;
import com.privomex.lsh.adapter.SearchNewsAdapter;
import com.privomex.lsh.model.EquipmentEntity;
import com.privomex.lsh.model.NewsEntity;
import com.privomex.lsh.utils.CommonUtil;
import com.privomex.lsh.utils.SharedPreferencesUtils;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 
 * 类描述：搜索页面的结果页
 */
public class SearchResultActivity extends BaseActivity implements View.OnClickListener {

    private ListView lv_search;
    private String keyword;
    private TextView tv_keyword;
    private List<EquipmentEntity> list = new ArrayList<EquipmentEntity>();
    /**
     * Backs the lv_about list. It is created with the field, so it already exists when the search
     * reply is parsed, and row positions index straight into it.
     */
    private List<NewsEntity> newslist = new ArrayList<NewsEntity>();
    private ListView lv_about;
    private SearchNewsAdapter adapter;
    private SearchEquipmentAdapter equipmentadapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchresult);
        keyword = getIntent().getStringExtra("keyword");
        // Called before setupView creates the adapters. onPostExecute cannot run until onCreate
        // has returned, so adapter is set by the time it is used.
        getSearch(keyword);
        setupView();
        initBar();
        // 获取语言存储
        LinearLayout language_layout = (LinearLayout) findViewById(R.id.language_layout);
        language_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String language_str = SharedPreferencesUtils.getParam(
                        SearchResultActivity.this.getApplicationContext(), "language", "")
                        .toString();

                // "0" and "1" swap, while any other stored value, including the empty default,
                // stays unchanged before the restart.
                if (language_str.equals("0")) {
                    SharedPreferencesUtils.setParam(
                            SearchResultActivity.this.getApplicationContext(), "language", "1");
                } else if (language_str.equals("1") || language_str == null) {
                    SharedPreferencesUtils.setParam(
                            SearchResultActivity.this.getApplicationContext(), "language", "0");
                }
                Intent i = SearchResultActivity.this.getBaseContext().getPackageManager()
                        .getLaunchIntentForPackage(
                                SearchResultActivity.this.getBaseContext().getPackageName());
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });
    }

    /**
     * 初始化view视图
     */
    private void setupView() {

        equipmentadapter = new SearchEquipmentAdapter(this, list);
        lv_search = (ListView) findViewById(R.id.lv_search);

        lv_search.setAdapter(equipmentadapter);
        lv_about = (ListView) findViewById(R.id.lv_about);
        adapter = new SearchNewsAdapter(this, newslist);
        lv_about.setAdapter(adapter);

        lv_about.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent();
                intent.setClass(SearchResultActivity.this, NewsDetialActivity.class);
                // The tapped NewsEntity goes to the detail screen whole, and its title is also
                // passed separately.
                intent.putExtra("title", newslist.get(position).getTitle());
                intent.putExtra("news", newslist.get(position));
                startActivity(intent);
            }
        });
        tv_keyword = (TextView) findViewById(R.id.tv_keyword);
        // The keyword is shown in double quotes; a missing keyword extra shows null between them
        // through string concatenation.
        tv_keyword.setText("\"" + keyword + "\"");
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 下载搜搜页面的网络数据
     * */
    private void getSearch(final String keyword) {

        Map<String, String> params = new HashMap<String, String>();
        // The keyword and the language string from resources are the only parameters sent.
        params.put("keyword", keyword);
        params.put("language", this.getString(R.string.language));
        AsyncTask<String, String, String> asyncTask = new AsyncTask<String, String, String>() {

            private String result;

            @Override
            protected void onPreExecute() {

            }

            @Override
            protected String doInBackground(String... strings) {

                // Only the raw reply is kept here. Parsing waits for onPostExecute on the UI
                // thread, where newslist is changed.
                result = CommonUtil.getConnectionData("search", params);
                return "";
            }

            @Override
            protected void onPostExecute(String info) {

                // When serviceIsError is set, a connection-error toast is shown. An empty reply is
                // ignored, and the news list refreshes only when returncode was 1.
                if (serviceIsError) {
                    CommonUtil.toast(SearchResultActivity.this,
                            getResources().getString(R.string.connection_error));
                } else {
                    if (!CommonUtil.isEmpty(result)) {
                        if (parseSearchXml(result)) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        };
        asyncTask.execute(null, null, null);
    }

    /**
     * 解析获得的搜搜页面的网络数据
     * */
    protected boolean parseSearchXml(String result) {

        // Same walk as in the sub-category list: returncode "1" sets falg, errormsg becomes a
        // toast, and returninfo carries the rows. falg is returned as it stands even if an
        // exception stops parsing.
        XmlPullParser parser = Xml.newPullParser();
        boolean falg = false;
        try {
            parser.setInput(new StringReader(result));
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String tagName = parser.getName();
                        if (tagName != null && "returncode".equals(tagName)) {
                            String returncode = parser.nextText();
                            if ("1".equals(returncode)) {
                                falg = true;
                            }
                        }
                        if (tagName != null && "errormsg".equals(tagName)) {
                            String errormsg = parser.nextText();
                            CommonUtil.toast(this, errormsg);
                        }
                        if (tagName != null && "returninfo".equals(tagName)) {
                            String returninfo = parser.nextText();
                            try {
                                // Here returninfo is itself the array of items, each needing
                                // tittle, createtime, note and iconimg. A missing key throws and
                                // skips the remaining items, keeping those already added.
                                JSONArray jsonArray = new JSONArray(returninfo);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject joItem = jsonArray.getJSONObject(i); // 每个链接的信息
                                    NewsEntity news = new NewsEntity();
                                    news.setTitle(joItem.getString("tittle"));
                                    news.setTime(joItem.getString("createtime"));
                                    news.setNote(joItem.getString("note"));
                                    news.setImg(joItem.getString("iconimg"));
                                    newslist.add(news);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    default:
                        break;
                }
                // nextText has already moved onto the end tag, so this call advances to the
                // following event.
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Throwable e) {
        }
        return falg;
    }

}
