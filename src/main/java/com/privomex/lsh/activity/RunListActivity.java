/*
 * Shows the entries of one sub-category in a list and lets the user open an entry, switch tabs,
 * call a phone number or toggle the stored language. onCreate starts a background request using
 * the menu and item ids from the launching intent, then builds the views. When the reply arrives
 * on the UI thread, parseListXml appends Model objects to the shared models list and the adapter
 * is refreshed. Tapping a row passes the chosen Model to RunDetailActivity. The bottom tabs share
 * one onClick handler, which also serves the buttons inside the phone popup built by showpopPhone.
 */
package com.privomex.lsh.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.privomex.lsh.R;
import com.privomex.lsh.adapter.RunListAdapter;
import com.privomex.lsh.model.Model;
import com.privomex.lsh.utils.CommonUtil;
import com.privomex.lsh.utils.SharedPreferencesUtils;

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

public class RunListActivity extends BaseActivity implements View.OnClickListener {

    private TextView title, tab_home, tab_my, tab_phone, tab_store, tab_wechat;
    private ListView listview;
    /**
     * Backing list shared by RunListAdapter and parseListXml. It must exist before getChildDetail
     * runs because the reply is appended to it, and row positions index straight into it.
     */
    private List<Model> models;
    private RunListAdapter adapter;
    /**
     * Holds the tel: URI of the last number dialled from the phone popup.
     */
    private Uri uri;
    /**
     * phone_d, phone_z and phone_but are bound only when showpopPhone inflates the popup, and are
     * rebound on every call, so onClick reads the numbers from the popup shown most recently.
     */
    private TextView phone_d;
    private TextView phone_z;
    /**
     * Refers to the popup shown last, either the phone one or the WeChat one; the dismiss button
     * closes whichever that is.
     */
    private PopupWindow popupWindow;
    private Button phone_but;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_run_list);
        models = new ArrayList<Model>();
        // A missing memuid extra falls back to 2, and the number is sent as a string under the
        // menuid key.
        int memuid = getIntent().getIntExtra("memuid", 2);
        // The request starts before initViews creates the adapter. This works because
        // onPostExecute runs on the UI thread only after onCreate has returned.
        getChildDetail(memuid + "", getIntent().getStringExtra("id"));
        initViews();
        initBar();
        // 获取语言存储
        LinearLayout language_layout = (LinearLayout) findViewById(R.id.language_layout);
        language_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The stored value is read as an object and turned into a string, giving an empty
                // string when nothing is stored.
                String language_str = SharedPreferencesUtils.getParam(
                        RunListActivity.this.getApplicationContext(), "language", "").toString();

                // Flips "0" to "1" and "1" to "0". Any other value, such as the empty default, is
                // left as it is, and the app is restarted either way.
                if (language_str.equals("0")) {
                    SharedPreferencesUtils.setParam(
                            RunListActivity.this.getApplicationContext(), "language", "1");
                } else if (language_str.equals("1") || language_str == null) {
                    SharedPreferencesUtils.setParam(
                            RunListActivity.this.getApplicationContext(), "language", "0");
                }
                // Restarts at the app's launch activity; FLAG_ACTIVITY_CLEAR_TOP removes the
                // activities above it when it is already in the task.
                Intent i = RunListActivity.this.getBaseContext().getPackageManager()
                        .getLaunchIntentForPackage(
                                RunListActivity.this.getBaseContext().getPackageName());
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });
    }

    private void initViews() {
        listview = (ListView) findViewById(R.id.listview);
        tab_home = (TextView) findViewById(R.id.tab_home);
        tab_my = (TextView) findViewById(R.id.tab_my);
        tab_phone = (TextView) findViewById(R.id.tab_phone);
        tab_store = (TextView) findViewById(R.id.tab_store);
        tab_wechat = (TextView) findViewById(R.id.tab_wechat);

        // The My tab starts highlighted with the selected state plus the tab_text_bg colour, the
        // same pair onClick gives the chosen tab.
        tab_my.setSelected(true);
        tab_my.setTextColor(getResources().getColor(R.color.tab_text_bg));
        tab_home.setOnClickListener(this);
        tab_my.setOnClickListener(this);
        tab_phone.setOnClickListener(this);
        tab_store.setOnClickListener(this);
        tab_wechat.setOnClickListener(this);
        // The footer is added before setAdapter, so the ListView wraps the adapter with the footer
        // included. It is not selectable, so tapping it opens nothing.
        View view = LayoutInflater.from(this).inflate(R.layout.sub_bottom_layout, null);
        listview.addFooterView(view, null, false);
        adapter = new RunListAdapter(models, this);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Positions match indexes in models because the only extra row is the footer,
                // which comes after them and cannot be clicked.
                Intent intent = new Intent(RunListActivity.this, RunDetailActivity.class);
                intent.putExtra("model", models.get(position));
                // The title extra this screen received is passed on so the detail screen can show
                // the same heading.
                intent.putExtra("title", getIntent().getStringExtra("title"));
                startActivity(intent);
            }
        });
        title = (TextView) findViewById(R.id.title);
        title.setText(getIntent().getStringExtra("title"));
    }

    /**
     * 下载子栏目详细信息
     * 
     * @param memuid 父类Id
     * @param id 子类Id
     */
    private void getChildDetail(final String memuid, final String id) {
        // The request carries menuid, id and the language string from resources; id is null when
        // the intent has no id extra.
        Map<String, String> params = new HashMap<String, String>();
        params.put("menuid", memuid);
        params.put("id", id);
        params.put("language", this.getString(R.string.language));
        AsyncTask<String, String, String> asyncTask = new AsyncTask<String, String, String>() {

            private String result;

            @Override
            protected void onPreExecute() {

            }

            @Override
            protected String doInBackground(String... arg0) {

                // Only the raw reply is kept here, in the task's own field. Parsing happens later
                // in onPostExecute, so models and the adapter are only touched on the UI thread.
                result = CommonUtil.getConnectionData("getsubcategorydetial", params);
                return "";
            }

            @Override
            protected void onPostExecute(String info) {

                // When serviceIsError is set, a connection-error toast is shown and nothing is
                // parsed; an empty reply is skipped silently.
                if (serviceIsError) {
                    CommonUtil.toast(RunListActivity.this,
                            getResources().getString(R.string.connection_error));
                } else {
                    if (!CommonUtil.isEmpty(result)) {
                        // The list is refreshed only when the reply's returncode was 1, even if
                        // rows were appended.
                        if (parseListXml(result)) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        };
        asyncTask.execute(null, null, null);
    }

    /**
     * 解析子栏目的Xml数据源
     * 
     * @param result 未解码的节点数据
     */
    protected boolean parseListXml(String result) {

        // Walks the XML reply with a pull parser and reacts to three tags: returncode sets falg
        // when its text is "1", errormsg is shown as a toast, and returninfo holds JSON that
        // becomes Model rows. falg is returned as it stands when the walk ends. A parse or I/O
        // error, or any other Throwable, stops the walk and keeps whatever rows were already
        // added.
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
                            // nextText leaves the parser on the matching end tag, so the
                            // parser.next() at the bottom of the loop moves past it.
                            String returncode = parser.nextText();
                            if ("1".equals(returncode)) {
                                falg = true;
                            }
                        }
                        if (tagName != null && "errormsg".equals(tagName)) {
                            String errormsg = parser.nextText();
                            CommonUtil.toast(RunListActivity.this, errormsg);
                        }
                        if (tagName != null && "returninfo".equals(tagName)) {
                            String returninfo = parser.nextText();
                            try {
                                // returninfo must be a JSON array whose first object holds a list
                                // array. Each item needs id, iconimg, tittle and cntext; a missing
                                // key throws, which ends the loop and keeps the earlier items.
                                JSONObject object = new JSONArray(returninfo).getJSONObject(0);
                                JSONArray jsonArray = object.getJSONArray("list");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject joItem = jsonArray.getJSONObject(i); // 每个链接的信息
                                    Model model = new Model();
                                    model.setId(joItem.getString("id"));
                                    // iconimg is only a fallback image, because a .jpg found in
                                    // the content below replaces it.
                                    model.setImages(joItem.getString("iconimg"));
                                    model.setTitle(joItem.getString("tittle"));
                                    String content = joItem.getString("cntext");
                                    // cntext is Base64-encoded HTML, and the decoded bytes become
                                    // a string using the platform default charset.
                                    String output = new String(Base64.decode(content, Base64.DEFAULT));
                                    // Both .* parts are greedy, so with several images on one line
                                    // the last .jpg source is taken, and the dot before jpg
                                    // matches any character. Example: <p><img src="a.jpg"/></p>
                                    // yields a.jpg.
                                    Pattern pattern = Pattern
                                            .compile("<img.*src=\"(.*.jpg)\"[^>]*?>");
                                    // 获取图片
                                    Matcher matcher = pattern.matcher(output);
                                    if (matcher.find()) {
                                        model.setImages(matcher.group(1));
                                    }
                                    // 去除图片
                                    output = output.replaceAll("<img[^>]*src=(.*?)[^>]*?>", "");

                                    // After every img tag has been stripped from the HTML, each
                                    // numeric width attribute is zeroed, so width="640" becomes
                                    // width="0".
                                    output = output.replaceAll("width=\"[0-9]{1,}\"", "width=\"0\"");

                                    // The cleaned HTML is what the detail screen receives inside
                                    // the Model.
                                    model.setContent(output);
                                    models.add(model);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    default:
                        break;
                }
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

    @Override
    public void onClick(View v) {

        // The five tab cases repeat one pattern: the tapped tab is selected and coloured
        // tab_text_bg, the others are deselected and coloured text_tab, and then its action runs.
        switch (v.getId()) {
            case R.id.tab_home:
                tab_home.setSelected(true);
                tab_phone.setSelected(false);
                tab_store.setSelected(false);
                tab_my.setSelected(false);
                tab_wechat.setSelected(false);

                tab_my.setTextColor(getResources().getColor(R.color.text_tab));
                tab_phone.setTextColor(getResources().getColor(R.color.text_tab));
                tab_store.setTextColor(getResources().getColor(R.color.text_tab));
                tab_home.setTextColor(getResources().getColor(R.color.tab_text_bg));
                tab_wechat.setTextColor(getResources().getColor(R.color.text_tab));
                // Home and My open new activities, Phone and WeChat show popups over this screen,
                // and Store hands off to an external viewer.
                startActivity(new Intent(RunListActivity.this, HomeActivity.class));
                break;

            case R.id.tab_my:
                tab_home.setSelected(false);
                tab_phone.setSelected(false);
                tab_store.setSelected(false);
                tab_my.setSelected(true);
                tab_wechat.setSelected(false);

                tab_my.setTextColor(getResources().getColor(R.color.tab_text_bg));
                tab_phone.setTextColor(getResources().getColor(R.color.text_tab));
                tab_store.setTextColor(getResources().getColor(R.color.text_tab));
                tab_home.setTextColor(getResources().getColor(R.color.text_tab));
                tab_wechat.setTextColor(getResources().getColor(R.color.text_tab));
                Intent intent = new Intent(RunListActivity.this, TabMyActivity.class);
                startActivity(intent);
                break;

            case R.id.tab_phone:
                tab_home.setSelected(false);
                tab_phone.setSelected(true);
                tab_store.setSelected(false);
                tab_my.setSelected(false);
                tab_wechat.setSelected(false);

                tab_my.setTextColor(getResources().getColor(R.color.text_tab));
                tab_phone.setTextColor(getResources().getColor(R.color.tab_text_bg));
                tab_store.setTextColor(getResources().getColor(R.color.text_tab));
                tab_home.setTextColor(getResources().getColor(R.color.text_tab));
                tab_wechat.setTextColor(getResources().getColor(R.color.text_tab));
                showpopPhone();
                break;

            case R.id.tab_store:
                tab_home.setSelected(false);
                tab_phone.setSelected(false);
                tab_store.setSelected(true);
                tab_my.setSelected(false);
                tab_wechat.setSelected(false);

                tab_my.setTextColor(getResources().getColor(R.color.text_tab));
                tab_phone.setTextColor(getResources().getColor(R.color.text_tab));
                tab_store.setTextColor(getResources().getColor(R.color.tab_text_bg));
                tab_home.setTextColor(getResources().getColor(R.color.text_tab));
                tab_wechat.setTextColor(getResources().getColor(R.color.text_tab));
                showpopStore();
                break;

            case R.id.tab_wechat:
                tab_home.setSelected(false);
                tab_phone.setSelected(false);
                tab_store.setSelected(false);
                tab_my.setSelected(false);
                tab_wechat.setSelected(true);

                tab_my.setTextColor(getResources().getColor(R.color.text_tab));
                tab_phone.setTextColor(getResources().getColor(R.color.text_tab));
                tab_store.setTextColor(getResources().getColor(R.color.text_tab));
                tab_home.setTextColor(getResources().getColor(R.color.text_tab));
                tab_wechat.setTextColor(getResources().getColor(R.color.tab_text_bg));
                showpopWechat();
                break;
            case R.id.phone_z:
                // Each phone entry dials its own number. ACTION_CALL places the call
                // directly instead of opening the dialer.
                String phone_z = this.phone_z.getText().toString();
                uri = Uri.parse("tel:" + phone_z);
                Intent intent_phone_z = new Intent(Intent.ACTION_CALL, uri);
                startActivity(intent_phone_z);
                break;
            // Same as the phone_z case, but reads the other number in the popup.
            case R.id.phone_d:
                String phone_d_s = phone_d.getText().toString();
                uri = Uri.parse("tel:" + phone_d_s);
                Intent intent_phone_d = new Intent(Intent.ACTION_CALL, uri);
                startActivity(intent_phone_d);
                break;
            // Closes popupWindow, which after showpopPhone is the phone popup holding this button.
            case R.id.phone_but_dsm:
                popupWindow.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Shows view_wechat_pop full-screen just below the title bar. setOutsideTouchable is called
     * twice and the later true wins; together with the background drawable and focus, this lets
     * Back or an outside touch close the popup.
     */
    private void showpopWechat() {

        View v = getLayoutInflater().inflate(R.layout.view_wechat_pop, null);
        popupWindow = new PopupWindow(v, ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.party_bg)); // 设置背景图片
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // 显示弹出框
        popupWindow.showAsDropDown(findViewById(R.id.title_layout), 0, 0);
    }

    /**
     * Opens the fixed store address with ACTION_VIEW in whichever app handles it; no popup is
     * involved.
     */
    private void showpopStore() {

        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse("http://store.example");
        intent.setData(content_url);
        startActivity(intent);
    }

    /**
     * Inflates view_phone_pop, wires its two numbers and its dismiss button to this activity's
     * onClick, and shows it full-screen below sub_actionbar_layout, with the same outside-touch
     * and focus settings as the WeChat popup.
     */
    private void showpopPhone() {

        View v = getLayoutInflater().inflate(R.layout.view_phone_pop, null);
        phone_d = (TextView) v.findViewById(R.id.phone_d);
        phone_z = (TextView) v.findViewById(R.id.phone_z);
        phone_but = (Button) v.findViewById(R.id.phone_but_dsm);

        phone_z.setOnClickListener(this);
        phone_d.setOnClickListener(this);
        phone_but.setOnClickListener(this);

        popupWindow = new PopupWindow(v, ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.party_bg)); // 设置背景图片
        popupWindow.setOutsideTouchable(false);
        // 点击事件需要用该方法代替，setFocusable(true)
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(findViewById(R.id.sub_actionbar_layout), 0, 0);

    }
}
