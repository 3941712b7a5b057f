/*
 * Runs a contact-us form screen. In onCreate it wires the header (language switch, search, back),
 * then starts two background requests: one loads a picture-code image and one loads the list of
 * message types. Every server reply is XML with returncode, errormsg and returninfo elements; the
 * three parse methods walk it with XmlPullParser, and two of them read returninfo as a JSON array.
 * The types fill incotermList, and the drop-down picker reads it by position to set type_id. The
 * submit button validates the fields in a fixed order before sendMessage posts them. A bottom tab
 * bar switches screens or opens phone, store and WeChat pop-ups, all routed through the one
 * onClick.
 */
package com.privomex.lsh.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.privomex.lsh.R;
import com.privomex.lsh.model.Country;
import com.privomex.lsh.utils.CommonUtil;
import com.privomex.lsh.utils.SharedPreferencesUtils;
import com.privomex.lsh.view.CustomDialog;
import com.privomex.lsh.view.ListviewPopupWindow;
import com.privomex.lsh.view.SearchDialog;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Contact extends BaseActivity implements View.OnClickListener {
    private EditText cont_edit_name, cont_edit_address, cont_edit_phone1, cont_edit_emli, cont_edit_content, cont_edit_postcode;
    private TextView cont_edit_tape;
    private ImageView piccode;
    private TextView getpicCode;
    private Button cont_but;
    /**
     * Plain-string snapshots of the form fields. onClick re-reads them on submit, and sendMessage
     * reads them from there.
     */
    private String name, address, phone, emll, tape, content, postcode;
    /**
     * Message-type options, appended by gettypeXml. The picker shows them and maps a tapped
     * position back to an entry here. The list is empty until the type request has been parsed.
     */
    private List<Country> incotermList = new ArrayList<Country>();
    private ListviewPopupWindow typePopupWindow;
    /**
     * Key of the type picked in the drop-down. It stays null until an item is tapped, and
     * sendMessage sends it as the "type" parameter.
     */
    private String type_id;
    /**
     * Image options built in onCreate and used by getCodeXml when it shows the picture code.
     */
    private DisplayImageOptions options;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private TextView tab_home, tab_phone, tab_store, tab_my, tab_wechat;
    /**
     * The most recent phone pop-up. The phone_but_dsm case dismisses whichever one is stored here.
     */
    private PopupWindow popupWindow;
    private Button phone_but;
    private TextView phone_d, phone_z;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contactus);

        LinearLayout language_layout = (LinearLayout) findViewById(R.id.language_layout);
        language_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Flips the stored language flag: "0" becomes "1" and "1" becomes "0". Any other
                // stored value, such as the "" default, is left unchanged, but the app is still
                // relaunched.
                String language_str = SharedPreferencesUtils.getParam(getApplicationContext(), "language", "").toString();
                if (language_str.equals("0")) {
                    SharedPreferencesUtils.setParam(getApplicationContext(), "language", "1");
                } else if (language_str.equals("1") || language_str == null) {
                    SharedPreferencesUtils.setParam(getApplicationContext(), "language", "0");
                }

                /*创建到主界面的Intent*/
                Intent i = getBaseContext().getPackageManager()
                        .getLaunchIntentForPackage(
                                getBaseContext().getPackageName());
                // Starts the package's launch activity with FLAG_ACTIVITY_CLEAR_TOP. If that
                // activity is already in the task, every activity above it, this one included, is
                // finished.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });

        // Shows the about_m drawable while loading and for an empty URL. RGB_565 stores 2 bytes
        // per pixel instead of ARGB_8888's 4, so a 200x80 code image takes 32,000 bytes rather
        // than 64,000.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .showImageOnLoading(R.drawable.about_m)
                .showImageForEmptyUri(R.drawable.about_m)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        //初始化imageloader
        if (!imageLoader.isInited())
            imageLoader.init(
                    ImageLoaderConfiguration.createDefault(getApplicationContext()));
        // Must run before getpiccode and gettype below, so that piccode and the form views exist
        // when the replies are parsed on the UI thread.
        initViews();
        /*搜索*/
        findViewById(R.id.imageView_search).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                final SearchDialog searchdialog = new SearchDialog(Contact.this);
                searchdialog.show();
                searchdialog.setonclicklistener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        searchdialog.getsearchkey();
                        // A blank key only closes the dialog. A non-empty key is passed as the
                        // "keyword" extra to SearchResultActivity.
                        if (!CommonUtil.isEmpty((searchdialog.getsearchkey()))) {
                            Intent intent = new Intent();
                            intent.putExtra("keyword", searchdialog.getsearchkey());
                            intent.setClass(Contact.this, SearchResultActivity.class);
                            startActivity(intent);
                            searchdialog.dismiss();
                        } else {

                            searchdialog.dismiss();
                        }
                    }
                });

            }
        });
        /*返回*/
        findViewById(R.id.imageView_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The home view does the same as back: it finishes this screen instead of starting a new
        // one.
        findViewById(R.id.home).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The two requests run independently and can finish in either order, since each one
        // touches only its own views and lists.
        getpiccode();
        gettype();
    }

    private void initViews() {
        cont_edit_name = (EditText) findViewById(R.id.cont_edit_name);
        cont_edit_address = (EditText) findViewById(R.id.cont_edit_address);
        cont_edit_phone1 = (EditText) findViewById(R.id.cont_edit_phone1);
        cont_edit_emli = (EditText) findViewById(R.id.cont_edit_emli);
        cont_edit_tape = (TextView) findViewById(R.id.cont_edit_tape);
        cont_edit_content = (EditText) findViewById(R.id.cont_edit_content);
        cont_edit_postcode = (EditText) findViewById(R.id.cont_edit_postcode);
        piccode = (ImageView) findViewById(R.id.piccode);
        getpicCode = (TextView) findViewById(R.id.getpicCode);
        cont_but = (Button) findViewById(R.id.cont_but);


        tab_home = (TextView) findViewById(R.id.tab_home);
        tab_my = (TextView) findViewById(R.id.tab_my);
        tab_phone = (TextView) findViewById(R.id.tab_phone);
        tab_store = (TextView) findViewById(R.id.tab_store);
        tab_wechat = (TextView) findViewById(R.id.tab_wechat);

        // The "my" tab starts highlighted because this screen is reached from that section.
        tab_my.setSelected(true);
        tab_my.setTextColor(getResources().getColor(R.color.tab_text_bg));

        // These reads only capture what the fields hold at creation. The submit case reads them
        // again before validating.
        name = cont_edit_name.getText().toString();
        address = cont_edit_address.getText().toString();
        phone = cont_edit_phone1.getText().toString();
        emll = cont_edit_emli.getText().toString();
        tape = cont_edit_tape.getText().toString();
        content = cont_edit_content.getText().toString();
        postcode = cont_edit_postcode.getText().toString();

        cont_but.setOnClickListener(this);
        cont_edit_tape.setOnClickListener(this);
        getpicCode.setOnClickListener(this);

        ImageView ib_img_fh = (ImageView) findViewById(R.id.ib_img_fh);
        ib_img_fh.setOnClickListener(this);


        tab_home.setOnClickListener(this);
        tab_my.setOnClickListener(this);
        tab_phone.setOnClickListener(this);
        tab_store.setOnClickListener(this);
        tab_wechat.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        // Tab cases mark their own tab as selected and colour it tab_text_bg, and reset the other
        // four to text_tab, before acting. The phone and popup cases handle views inflated by
        // showpopPhone, which also use this listener.
        switch (v.getId()) {
            case R.id.ib_img_fh:
                // Opens HomeActivity without finishing this activity, so back returns here.
                Intent homeIntent = new Intent(Contact.this, HomeActivity.class);
                startActivity(homeIntent);
                break;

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
                startActivity(new Intent(Contact.this, HomeActivity.class));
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
                Intent intent = new Intent(Contact.this, TabMyActivity.class);
                startActivity(intent);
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

            case R.id.cont_edit_tape:
                // A new popup is built on every tap from the current incotermList. If the type
                // request has not finished yet, the list is empty.
                typePopupWindow = new ListviewPopupWindow(this, incotermList, R.id.cont_edit_tape);
                typePopupWindow.showAsDropDown(findViewById(R.id.cont_edit_tape));
                typePopupWindow.setitemclicklistener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position,
                                            long id) {
                        // The tapped position indexes incotermList directly. For example, tapping
                        // row 2 shows entry 2's value in the field and stores entry 2's key as
                        // type_id.
                        cont_edit_tape.setText(incotermList.get(position).getValue());
                        type_id = incotermList.get(position).getKey();
                        typePopupWindow.dismiss();

                    }
                });
                break;

            // Asks the server for a fresh picture code, which replaces the image in piccode when
            // it arrives.
            case R.id.getpicCode:
                getpiccode();
                break;


            case R.id.cont_but:
                name = cont_edit_name.getText().toString();
                address = cont_edit_address.getText().toString();
                phone = cont_edit_phone1.getText().toString();
                emll = cont_edit_emli.getText().toString();
                tape = cont_edit_tape.getText().toString();
                content = cont_edit_content.getText().toString();
                // The checks run in this order: name, address, phone, email non-empty, email
                // format, type text, content, postcode. Only the first failing check shows a toast
                // and nothing is sent. For example, with a name filled in and the address blank,
                // only the contact_err_add message appears.
                postcode = cont_edit_postcode.getText().toString();
                //验证name
                if (!name.equals("")) {
                    //验证address
                    if (!address.equals("")) {
                        //验证phone
                        if (!phone.equals("")) {
                            //验证emll
                            if (!emll.equals("")) {
                                // Format is judged by CommonUtil.isEmail. An empty email and a
                                // badly formed one both show the same contact_err_emll message.
                                if (CommonUtil.isEmail(emll)) {
                                    //验证tape
                                    if (!tape.equals("")) {
                                        //验证content
                                        if (!content.equals("")) {
                                            //验证postcode
                                            if (!postcode.equals("")) {
                                                // Reached only when all eight checks pass. The
                                                // request runs asynchronously, so the button can be
                                                // pressed again before the reply arrives.
                                                sendMessage();
                                            } else {
                                                CommonUtil.toast(Contact.this, getResources().getString(R.string.contact_err_piccode));
                                            }
                                        } else {
                                            CommonUtil.toast(Contact.this, getResources().getString(R.string.contact_err_comtent));
                                        }
                                    } else {
                                        CommonUtil.toast(Contact.this, getResources().getString(R.string.contact_err_type));
                                    }
                                } else {
                                    CommonUtil.toast(Contact.this, getResources().getString(R.string.contact_err_emll));
                                }
                            } else {
                                CommonUtil.toast(Contact.this, getResources().getString(R.string.contact_err_emll));
                            }
                        } else {
                            CommonUtil.toast(Contact.this, getResources().getString(R.string.contact_err_phone));
                        }
                    } else {
                        CommonUtil.toast(Contact.this, getResources().getString(R.string.contact_err_add));
                    }
                } else {
                    CommonUtil.toast(Contact.this, getResources().getString(R.string.contact_err_name));
                }
                break;


            //拨打电话
            case R.id.phone_z:
                // ACTION_CALL places the call directly rather than opening the dialer, which needs
                // the CALL_PHONE permission at runtime. The number is whatever text the popup view
                // shows.
                String dialNumber = phone_z.getText().toString();
                uri = Uri.parse("tel:" + dialNumber);
                startActivity(new Intent(Intent.ACTION_CALL, uri));
                break;

            //拨打电话
            case R.id.phone_d:
                String phone = phone_d.getText().toString();
                uri = Uri.parse("tel:" + phone);
                startActivity(new Intent(Intent.ACTION_CALL, uri));
                break;

            // Closes the phone popup through the field, which holds the latest one shown.
            case R.id.phone_but_dsm:
                popupWindow.dismiss();
                break;

            default:
                break;
        }

    }

    /**
     * Sends "gotPicCode" with no parameters. The reply is handed to getCodeXml, which loads the
     * image URL it contains.
     */
    private void getpiccode() {
        final Map<String, String> params = new HashMap<String, String>();

        new AsyncTask<String, String, String>() {
            private String result;

            @Override
            protected void onPreExecute() {
            }

            @Override
            protected String doInBackground(String... strings) {

                // The reply is kept in a field rather than returned. onPostExecute then reads it
                // on the UI thread, and the returned "" goes unused.
                result = CommonUtil.getConnectionData("gotPicCode", params);
                return "";
            }

            @Override
            protected void onPostExecute(String info) {

                // The static error flag on MyBaseActivity is checked before the reply. When it is
                // set, only a connection-error toast is shown; an empty reply does nothing.
                if (MyBaseActivity.serviceIsError) {
                    CommonUtil.toast(Contact.this, getResources().getString(R.string.connection_error));
                } else if (!CommonUtil.isEmpty(result)) {
                    Log.e("data", result.toString());
                    getCodeXml(result);
                }

            }
        }.execute(null, null, null);

    }

    private void gettype() {
        final Map<String, String> params = new HashMap<String, String>();
        // The language parameter comes from a string resource, so it follows whichever locale's
        // resources are active.
        params.put("language", getString(R.string.language));
        new AsyncTask<String, String, String>() {
            private String result;

            @Override
            protected void onPreExecute() {
            }

            @Override
            protected String doInBackground(String... strings) {

                // Sends "gettype". A non-empty reply is parsed by gettypeXml, which fills
                // incotermList for the picker.
                result = CommonUtil.getConnectionData("gettype", params);
                return "";
            }

            @Override
            protected void onPostExecute(String info) {

                if (MyBaseActivity.serviceIsError) {
                    CommonUtil.toast(Contact.this, getResources().getString(R.string.connection_error));
                } else if (!CommonUtil.isEmpty(result)) {
                    Log.e("data", result.toString());
                    gettypeXml(result);
                }

            }
        }.execute(null, null, null);

    }

    /**
     * Posts the validated snapshot fields under the server's parameter names, with type_id as
     * "type". The reply goes to parseListXml, which toasts the result and clears the form.
     */
    private void sendMessage() {
        final Map<String, String> params = new HashMap<String, String>();
        params.put("name", name);
        params.put("addr", address);
        params.put("tel", phone);
        params.put("mail", emll);
        params.put("type", type_id);
        params.put("content", content);


        new AsyncTask<String, String, String>() {
            private String result;

            @Override
            protected void onPreExecute() {
            }

            @Override
            protected String doInBackground(String... strings) {

                result = CommonUtil.getConnectionData("savemsg", params);
                return "";
            }

            @Override
            protected void onPostExecute(String info) {

                if (MyBaseActivity.serviceIsError) {
                    CommonUtil.toast(Contact.this, getResources().getString(R.string.connection_error));
                } else if (!CommonUtil.isEmpty(result)) {
                    Log.e("data", result.toString());
                    parseListXml(result);
                }

            }
        }.execute(null, null, null);

    }

    /**
     * 解析XML数据
     */
    protected boolean parseListXml(String xmlStr) {
        // Becomes true only when a returncode element's text is exactly "1". Any other code, or no
        // returncode element at all, leaves it false.
        boolean retXml = false;
        // 获得xml解析类的引用
        XmlPullParser parser = Xml.newPullParser();
        try {
            try {
                // Walks the events until END_DOCUMENT, acting only on start tags. The three tag
                // checks are separate ifs, but a tag name can match at most one of them.
                parser.setInput(new StringReader(xmlStr));
                // 获得事件的类型
                int eventType = parser.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                        case XmlPullParser.START_DOCUMENT:
                            break;
                        case XmlPullParser.START_TAG:
                            // 获得标签的名称
                            String tagName = parser.getName();
                            Log.e("xinwen", "" + "returncode".equals(tagName));
                            if (tagName != null && "returncode".equals(tagName)) {
                                // nextText reads the element's text and leaves the parser on its
                                // END_TAG, so the parser.next() at the loop end moves past this
                                // element.
                                if ("1".equals(parser.nextText())) {
                                    retXml = true;
                                }
                            }
                            if (tagName != null && "errormsg".equals(tagName)) {
                                String errormsg = parser.nextText();
                                CommonUtil.toast(Contact.this, errormsg);
                            }
                            // A returninfo element is taken as success. Its text is toasted and
                            // all seven form fields are emptied, which also clears the shown type
                            // text; type_id itself is left as it was.
                            if (tagName != null && "returninfo".equals(tagName)) {
                                String returninfo = parser.nextText();
                                Log.e("Log", returninfo);
                                CommonUtil.toast(Contact.this, returninfo);
                                cont_edit_name.setText("");
                                cont_edit_address.setText("");
                                cont_edit_phone1.setText("");
                                cont_edit_emli.setText("");
                                cont_edit_tape.setText("");
                                cont_edit_content.setText("");
                                cont_edit_postcode.setText("");
                            }

                            break;
                        case XmlPullParser.END_TAG:
                            break;
                    }
                    // Advancing here after every event is what ends the loop. A malformed document
                    // throws instead, and the exception is caught below.
                    eventType = parser.next();
                }

            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (Throwable e) {
        }

        return retXml;
    }

    /**
     * Same XML walk as parseListXml, but here returninfo holds a JSON array of objects with "id"
     * and "name". For example, [{"id":"3","name":"Sales"}] adds one Country with key "3" and value
     * "Sales".
     */
    private boolean gettypeXml(String xmlStr) {
        boolean retXml = false;
        XmlPullParser parser = Xml.newPullParser();
        try {
            try {
                parser.setInput(new StringReader(xmlStr));
                int eventType = parser.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                        case XmlPullParser.START_DOCUMENT:
                            break;
                        case XmlPullParser.START_TAG:
                            String tagName = parser.getName();
                            Log.e("xinwen", "" + "returncode".equals(tagName));
                            if (tagName != null && "returncode".equals(tagName)) {
                                if ("1".equals(parser.nextText())) {
                                    retXml = true;
                                }
                            }
                            if (tagName != null && "errormsg".equals(tagName)) {
                                String errormsg = parser.nextText();
                                CommonUtil.toast(Contact.this, errormsg);
                            }
                            if (tagName != null && "returninfo".equals(tagName)) {
                                String returninfo = parser.nextText();
                                Log.e("Log", returninfo);
                                try {
                                    // If any item lacks "id" or "name", getString throws
                                    // JSONException. Items added before it stay in incotermList,
                                    // and the rest of the array is skipped.
                                    JSONArray array = new JSONArray(returninfo);
                                    for (int j = 0; j < array.length(); j++) {

                                        JSONObject jsonObject = array.getJSONObject(j);
                                        Country country = new Country();
                                        country.setValue(jsonObject.getString("name"));
                                        country.setKey(jsonObject.getString("id"));
                                        // Appends without clearing first. A second call on the
                                        // same activity would therefore list each type twice.
                                        incotermList.add(country);
                                    }

                                } catch (JSONException e) {

                                    e.printStackTrace();
                                }
                            }


                            break;
                        case XmlPullParser.END_TAG:
                            break;
                    }
                    eventType = parser.next();
                }

            } catch (XmlPullParserException e) {

                e.printStackTrace();
            } catch (IOException e) {

                e.printStackTrace();
            }
        } catch (Throwable e) {
        }

        return retXml;
    }

    /**
     * Same XML walk, but returninfo is a JSON array of objects with a "url" field, each loaded
     * into piccode.
     */
    private boolean getCodeXml(String xmlStr) {
        boolean retXml = false;
        XmlPullParser parser = Xml.newPullParser();
        try {
            try {
                parser.setInput(new StringReader(xmlStr));
                int eventType = parser.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                        case XmlPullParser.START_DOCUMENT:
                            break;
                        case XmlPullParser.START_TAG:
                            String tagName = parser.getName();
                            Log.e("xinwen", "" + "returncode".equals(tagName));
                            if (tagName != null && "returncode".equals(tagName)) {
                                if ("1".equals(parser.nextText())) {
                                    retXml = true;
                                }
                            }
                            if (tagName != null && "errormsg".equals(tagName)) {
                                String errormsg = parser.nextText();
                                CommonUtil.toast(Contact.this, errormsg);
                            }
                            if (tagName != null && "returninfo".equals(tagName)) {
                                String returninfo = parser.nextText();
                                Log.e("Log piccode", returninfo);
                                try {
                                    JSONArray array = new JSONArray(returninfo);
                                    for (int j = 0; j < array.length(); j++) {
                                        JSONObject joItem = array.getJSONObject(j);
                                        //展示图片
                                        imageLoader.displayImage(joItem.getString("url"), piccode, options);
                                    }

                                } catch (JSONException e) {

                                    e.printStackTrace();
                                }
                            }


                            break;
                        case XmlPullParser.END_TAG:
                            break;
                    }
                    eventType = parser.next();
                }

            } catch (XmlPullParserException e) {

                e.printStackTrace();
            } catch (IOException e) {

                e.printStackTrace();
            }
        } catch (Throwable e) {
        }

        return retXml;
    }

    /*微信二维码*/
    private void showpopWechat() {

        //弹出窗口
        final CustomDialog wechatDialog = new CustomDialog(this, R.layout.view_wechat_pop, R.style.Theme_dialog);

        // The image view is looked up inside the dialog's own layout, so it exists only after the
        // CustomDialog has been constructed.
        ImageView view_wechat_iamg = (ImageView) wechatDialog.findViewById(R.id.view_wechat_iamg);

        view_wechat_iamg.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v)
            {
                // The saved image is decoded from the weixin drawable, not read back from the
                // ImageView. Returning true consumes the long press, so no click follows it.
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.weixin);
                CommonUtil.showSaveImageDialog(Contact.this,bitmap);
                return true;
            }
        });
        wechatDialog.show();

    }

    private void showpopStore(){
        // Opens a fixed web address with ACTION_VIEW. If the device has no app to handle it,
        // startActivity throws ActivityNotFoundException.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://store.example"));
        startActivity(intent);
    }

    /**
     * Shared by the two call cases in onClick, each of which overwrites it before use.
     */
    private Uri uri;

    private void showpopPhone() {

        // A new popup view is inflated on every tap of the phone tab. The popup fields are then
        // repointed at this latest one's views.
        View v = getLayoutInflater().inflate(R.layout.view_phone_pop, null);
        phone_d = (TextView) v.findViewById(R.id.phone_d);
        phone_z = (TextView) v.findViewById(R.id.phone_z);

        phone_but = (Button) v.findViewById(R.id.phone_but_dsm);

        phone_z.setOnClickListener(this);
        phone_d.setOnClickListener(this);
        // All three popup views report to this activity's onClick, where their ids pick the call
        // or dismiss case.
        phone_but.setOnClickListener(this);

        /*---------------------------------------------------------------
                                            Popupwindow
		-----------------------------------------------------------------*/
        popupWindow = new PopupWindow(v, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        // The background drawable lets the popup react to outside touches and the back key on
        // older platform versions.
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.party_bg));
        popupWindow.setOutsideTouchable(false);
        // Being focusable lets the popup take key events, so the back key dismisses it before it
        // reaches the activity.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // The popup is anchored just below the title layout with no offset and asks to fill the
        // parent in both directions.
        popupWindow.showAsDropDown(findViewById(R.id.title_layout), 0, 0);
    }
}
