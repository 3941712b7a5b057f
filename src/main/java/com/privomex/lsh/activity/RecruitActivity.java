/*
 * Shows a paged list of job postings with province and work-type filters, a bottom tab bar and
 * contact pop-ups. At creation it starts three AsyncTask requests through
 * CommonUtil.getConnectionData: the initial posting list for menu id 8, all provinces and all work
 * types. Each reply is an XML envelope read with XmlPullParser, where returncode signals success,
 * errormsg is toasted and returninfo carries a JSON array that fills a list shared with an
 * adapter. Search and the four paging buttons all go through searchJob, which sends the chosen
 * filter ids, the trimmed title and the page field, then replaces the posting list with the reply.
 * Every list change happens in onPostExecute on the main thread, after which the matching adapter
 * is notified.
 */
package com.privomex.lsh.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.privomex.lsh.R;
import com.privomex.lsh.adapter.DialogSelectProviceAdapter;
import com.privomex.lsh.adapter.DialogSelectWorkTypeAdapter;
import com.privomex.lsh.adapter.RecruitAdapter2;
import com.privomex.lsh.model.Provice;
import com.privomex.lsh.model.Recruit;
import com.privomex.lsh.model.WorkType;
import com.privomex.lsh.utils.CommonUtil;
import com.privomex.lsh.utils.SharedPreferencesUtils;
import com.privomex.lsh.view.CustomDialog;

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
 * 招聘
 */
public class RecruitActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Bottom bar tabs; each tab click marks exactly one of these five as selected with the
     * tab_text_bg colour and resets the other four to text_tab.
     */
    private TextView tab_home;
    private TextView tab_my;
    private TextView tab_phone;
    private TextView tab_store;
    private TextView tab_wechat;

    /**
     * Postings shown in the list; the same instance is handed to RecruitAdapter2, so the parsers
     * change it in place and then call notifyDataSetChanged rather than assigning a new list.
     */
    private List<Recruit> recruits;
    private TextView choose_provice;
    private TextView choose_kind;
    private TextView search;
    private EditText job_title;
    private ListView listview;
    private RecruitAdapter2 adapter;


    /**
     * Province choices behind the picker dialog; parseAllProvice fills it with an "all" entry
     * whose id is empty, followed by the server's provinces.
     */
    private List<Provice> provices;
    private DialogSelectProviceAdapter dialogSelectProviceAdapter;
    /**
     * Work-type choices behind the kind picker; parseAllWorktype fills it, adding the empty-id
     * "all" entry only if the JSON array parses.
     */
    private List<WorkType> workTypes;
    private DialogSelectWorkTypeAdapter dialogSelectWorkTypeAdapter;

    /**
     * Null until the user picks from a dialog; searchJob replaces a null selection with a
     * placeholder whose id is empty, the same id the "all" entries carry.
     */
    private Provice selectedProvice;// 选择的省份
    private WorkType selectedWorkType;// 选择的工作类型

    private TextView first_page;
    private TextView prevous_page;
    private TextView next_page;
    private TextView last_page;
    /**
     * One-based page sent with every search; search and first reset it to 1, previous and next
     * keep it within 1..totalNumber, last sets it to totalNumber.
     */
    private int page = 1;
    /**
     * Set from the pagenumber field of every posting in a search reply, so the last posting's
     * value wins; it keeps its old value, initially 0, when a reply has no postings.
     */
    private int totalNumber;// 总页数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recruit);

        // Tapping the language area flips the stored language preference and restarts the app's
        // launch activity.
        LinearLayout language_layout = (LinearLayout) findViewById(R.id.language_layout);
        language_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles "0" to "1" and "1" to "0"; any other stored value, including the empty
                // default, is left unchanged, yet the relaunch below still happens.
                String language_str = SharedPreferencesUtils.getParam(getApplicationContext(), "language", "").toString();
                if (language_str.equals("0")) {
                    SharedPreferencesUtils.setParam(getApplicationContext(), "language", "1");
                } else if (language_str.equals("1") || language_str == null) {
                    SharedPreferencesUtils.setParam(getApplicationContext(), "language", "0");
                }
                // Starts the package's launch activity with FLAG_ACTIVITY_CLEAR_TOP, so if it is
                // already in the task the activities above it are finished.
                Intent i=getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });

        // The lists and picker adapters are built before the requests start because the parsers
        // write into these same list instances and notify these adapters.
        recruits = new ArrayList<Recruit>();
        provices = new ArrayList<Provice>();
        dialogSelectProviceAdapter = new DialogSelectProviceAdapter(this, provices);
        workTypes = new ArrayList<WorkType>();
        dialogSelectWorkTypeAdapter = new DialogSelectWorkTypeAdapter(this, workTypes);

        /*
        招聘信息
         */
        getChildList("8");   //menuId为8  招聘信息

        // 查询所有的省份信息
        getAllProvice();
        // 查询所有的工作类型
        getAllWorktype();
        // Views are set up after the requests are started; this still works because onPostExecute
        // is delivered on the main thread only after onCreate returns, so adapter and the views
        // exist by the time any parser runs.
        initViews();
        // 底部菜单
        initBar();
    }

    /**
     * Looks up the filter, search, paging and tab views, routes all their clicks to onClick, and
     * binds the posting list to the shared recruits list.
     */
    private void initViews() {
        choose_provice = (TextView) findViewById(R.id.choose_provice);
        choose_kind = (TextView) findViewById(R.id.choose_kind);
        search = (TextView) findViewById(R.id.search);

        first_page = (TextView) findViewById(R.id.first_page);
        prevous_page = (TextView) findViewById(R.id.prevous_page);
        next_page = (TextView) findViewById(R.id.next_page);
        last_page = (TextView) findViewById(R.id.last_page);

        tab_home = (TextView) findViewById(R.id.tab_home);
        tab_my = (TextView) findViewById(R.id.tab_my);
        tab_phone = (TextView) findViewById(R.id.tab_phone);


        tab_store = (TextView) findViewById(R.id.tab_store);
        tab_wechat = (TextView) findViewById(R.id.tab_wechat);

        // 默认选中我的
        tab_my.setSelected(true);
        tab_my.setTextColor(getResources().getColor(R.color.tab_text_bg));

        ImageView ib_img_fh = (ImageView) findViewById(R.id.ib_img_fh);
        ib_img_fh.setOnClickListener(this);
        tab_home.setOnClickListener(this);
        tab_my.setOnClickListener(this);
        tab_phone.setOnClickListener(this);

        tab_store.setOnClickListener(this);
        tab_wechat.setOnClickListener(this);
        choose_provice.setOnClickListener(this);
        choose_kind.setOnClickListener(this);
        search.setOnClickListener(this);

        first_page.setOnClickListener(this);
        prevous_page.setOnClickListener(this);
        next_page.setOnClickListener(this);
        last_page.setOnClickListener(this);


        job_title = (EditText) findViewById(R.id.job_title);
        listview = (ListView) findViewById(R.id.listview);
        // The adapter reads recruits directly, which is why the parsers only need
        // notifyDataSetChanged after changing it.
        adapter = new RecruitAdapter2(recruits, this);
        listview.setAdapter(adapter);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A fresh item_recruit view is inflated for each tap to show the full posting in a
                // dialog; the tap position is used as an index into recruits, the list handed to
                // the adapter.
                View contentView = LayoutInflater.from(RecruitActivity.this).inflate(R.layout.item_recruit, null);
                TextView job_title = (TextView) contentView.findViewById(R.id.job_title);
                TextView dept = (TextView) contentView.findViewById(R.id.dept);
                TextView number = (TextView) contentView.findViewById(R.id.number);
                TextView location = (TextView) contentView.findViewById(R.id.location);
                TextView duty = (TextView) contentView.findViewById(R.id.duty);
                TextView close = (TextView) contentView.findViewById(R.id.close);
                Recruit recruit = recruits.get(position);
                job_title.setText(recruit.getOffice());
                dept.setText(recruit.getDept());
                number.setText(recruit.getNumber());
                location.setText(recruit.getLocation());
                String dutydata = recruit.getDuty();
                // duty holds HTML decoded from the Base64 context field, so it is rendered with
                // Html.fromHtml instead of being shown as raw markup.
                duty.setText(Html.fromHtml(dutydata));
                // 弹出来的dialog
                final AlertDialog dialog = new AlertDialog.Builder(RecruitActivity.this).create();
                // Zero spacing on all four sides lets the inflated layout fill the dialog frame.
                dialog.setView(contentView, 0, 0, 0, 0);
                dialog.show();
                // The close control inside the layout captures the final dialog so it can dismiss
                // it; the dialog itself has no buttons.
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        });
    }

    /**
     * Holds the tel: URI of the number most recently dialed from the phone pop-up.
     */
    private Uri uri;

    @Override
    public void onClick(View v) {
        // A single handler serves the back arrow, the five tabs, both filter pickers, search, the
        // four paging buttons and the phone pop-up controls, which showpopPhone registers with
        // this same listener.
        switch (v.getId()) {
            case R.id.ib_img_fh:
                // Back starts HomeActivity with a plain intent instead of finishing this screen.
                Intent intentBack = new Intent(this, HomeActivity.class);
                startActivity(intentBack);
                break;
            // Each tab case repeats the same pattern: select and highlight the tapped tab, clear
            // the others, then navigate or open that tab's pop-up.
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
                Intent intentHome = new Intent(this, HomeActivity.class);
                startActivity(intentHome);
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
                // The phone tab stays on this screen and overlays the phone pop-up under the title
                // bar.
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
                Intent intent = new Intent(this, TabMyActivity.class);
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
            case R.id.choose_provice:
                // Picker rows come from dialogSelectProviceAdapter; which is the row index in
                // provices, so row 0 is the empty-id "all" entry once the list has loaded.
                AlertDialog dialog = new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.recruitment_pop_6))
                        .setAdapter(dialogSelectProviceAdapter, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                choose_provice.setText(provices.get(which).getName());
                                // Only the selection and the label change here; no request is sent
                                // until search or a paging button is tapped.
                                selectedProvice = provices.get(which);
                                dialog.dismiss();
                            }
                        })
                        .create();
                dialog.show();
                break;
            case R.id.choose_kind:
                // Same flow as the province picker, but over workTypes, storing the chosen entry
                // in selectedWorkType.
                AlertDialog dialogKind = new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.recruitment_pop_7))
                        .setAdapter(dialogSelectWorkTypeAdapter, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                choose_kind.setText(workTypes.get(which).getName());
                                selectedWorkType = workTypes.get(which);
                                dialog.dismiss();
                            }
                        })
                        .create();
                dialogKind.show();
                break;
            case R.id.search:
                // Search restarts from page 1 with the trimmed title and the current filters.
                String jobTitle = job_title.getText().toString().trim();
                page = 1;
                searchJob(jobTitle);
                break;
            // First page behaves exactly like search: page 1 with the current title and filters.
            case R.id.first_page:
                String jobTitle1 = job_title.getText().toString().trim();
                page = 1;
                searchJob(jobTitle1);
                break;
            case R.id.prevous_page:
                String jobTitle2 = job_title.getText().toString().trim();
                // Keeps page at least 1; at page 1 the tap sends nothing.
                if (page > 1) {
                    page--;
                    searchJob(jobTitle2);
                }
                break;
            case R.id.next_page:
                String jobTitle3 = job_title.getText().toString().trim();
                // Example: with totalNumber 3, a tap at page 3 sends nothing, while a tap at page
                // 2 requests page 3.
                if (page < totalNumber) {
                    page++;
                    searchJob(jobTitle3);
                }
                break;
            case R.id.last_page:
                String jobTitle4 = job_title.getText().toString().trim();
                // Jumps straight to totalNumber; until a search reply has set it, that is its
                // initial 0, and 0 is what gets sent.
                page = totalNumber;
                searchJob(jobTitle4);
                break;
            // phone_z and phone_d are assigned in showpopPhone, so these cases are reached only
            // from that pop-up; the shown text is dialed at once with ACTION_CALL, which needs the
            // CALL_PHONE permission.
            case R.id.phone_z: {   //直线
                String phone = phone_z.getText().toString();
                uri = Uri.parse("tel:" + phone);
                startActivity(new Intent(Intent.ACTION_CALL, uri));
            }
            break;
            case R.id.phone_d: {
                String phone = phone_d.getText().toString();
                uri = Uri.parse("tel:" + phone);
                startActivity(new Intent(Intent.ACTION_CALL, uri));
            }
            break;
            // Closes the pop-up created by the most recent showpopPhone call.
            case R.id.phone_but_dsm:
                popupWindow.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Builds the WeChat dialog from its layout and looks up the image on the dialog before showing
     * it.
     */
    private void showpopWechat() {

        final CustomDialog dialog = new CustomDialog(this, R.layout.view_wechat_pop, R.style.Theme_dialog);

        ImageView view_wechat_iamg = (ImageView) dialog.findViewById(R.id.view_wechat_iamg);
        view_wechat_iamg.setOnLongClickListener(new View.OnLongClickListener() {   //微信号 图片长按
            @Override
            public boolean onLongClick(View v) {
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.weixin);
                // A long press on the image passes the bundled drawable to CommonUtil.showSaveImageDialog.
                CommonUtil.showSaveImageDialog(RecruitActivity.this, bitmap);
                return true;
            }
        });
        dialog.show();

    }

    /**
     * Leaves the app for whichever activity handles ACTION_VIEW for this fixed web address.
     */
    private void showpopStore() {

        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://store.example")));//打开自己的店家链接
    }

    /**
     * Replaced on every phone tab tap; the dismiss case in onClick acts on whichever window was
     * created last.
     */
    private PopupWindow popupWindow;

    private Button phone_but;
    private TextView phone_z;
    private TextView phone_d;

    /**
     * Inflates the phone layout, stores its two number views and its close button in fields so
     * onClick can read them, and shows everything in a full-size popup.
     */
    private void showpopPhone() {

        // 加载要显示的布局
        View v = getLayoutInflater().inflate(R.layout.view_phone_pop, null);

        phone_d = (TextView) v.findViewById(R.id.phone_d);
        phone_z = (TextView) v.findViewById(R.id.phone_z);
        phone_but = (Button) v.findViewById(R.id.phone_but_dsm);


        // The pop-up's views share this activity's click handler, which matches them by id in
        // onClick.
        phone_z.setOnClickListener(this);
        phone_d.setOnClickListener(this);
        phone_but.setOnClickListener(this);


        // 获取popWindow
        popupWindow = new PopupWindow(v,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Giving the window a background and making it focusable lets an outside touch or the back
        // key close it; the second setOutsideTouchable call leaves outside touches enabled.
        popupWindow.setBackgroundDrawable(this.getResources().getDrawable(
                R.drawable.party_bg));
        popupWindow.setOutsideTouchable(false);

        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);

        // 设置popupwindow显示的位置，参数依次是参照View，x轴的偏移量，y轴的偏移量
        popupWindow.showAsDropDown(findViewById(R.id.title_layout), 0, 0);

    }

    /**
     * Requests the category list for menuId and appends the postings in the reply to recruits.
     */
    private void getChildList(final String menuId) {
        // Only the menu id and the language string from resources are sent.
        final Map<String, String> params = new HashMap<>();
        params.put("menuid", menuId);
        params.put("language", getString(R.string.language));
        new AsyncTask<String, String, String>() {

            // Written on the worker thread and read in onPostExecute; the String passed between
            // the two methods is always empty and unused.
            private String result;

            @Override
            protected void onPreExecute() {
            }

            @Override
            protected String doInBackground(String... strings) {
                // The network call runs in doInBackground so it stays off the main thread.
                result = CommonUtil.getConnectionData("getmiancategory", params);
                return "";
            }

            @Override
            protected void onPostExecute(String info) {
                // A static flag on MyBaseActivity is checked first; when it is set a connection
                // error is toasted and result is not parsed.
                if (MyBaseActivity.serviceIsError) {
                    CommonUtil.toast(RecruitActivity.this, getResources().getString(R.string.connection_error));
                } else {
                    if (!CommonUtil.isEmpty(result)) {
                        // The whole XML envelope is rewritten before parsing; for example
                        // "<div>Java<br>dev</div>" becomes "Java\ndev", and the escaped "<\/div>"
                        // form turns into a newline.
                        result = result.replaceAll("<br>", "\n").replace("<div>", "").replace("</div>", "").replace("<\\/div>", "\n");
                        // Postings are appended during parsing whatever the return code is; the
                        // list is refreshed on screen only when returncode was "1".
                        if (parseRecruitListXml(result, menuId)) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }

        }.execute(null, null, null);
    }

    /**
     * Walks the envelope tag by tag: a returncode of "1" sets the result, errormsg text is
     * toasted, and the returninfo JSON array is appended to recruits without clearing it first.
     * menuId is not read here.
     */
    protected boolean parseRecruitListXml(String xmlStr, String menuId) {
        boolean flag = false;
        XmlPullParser parser = Xml.newPullParser();
        try {
            try {
                parser.setInput(new StringReader(xmlStr));
                int event = parser.getEventType();
                while (event != XmlPullParser.END_DOCUMENT) {
                    switch (event) {
                        case XmlPullParser.START_DOCUMENT:
                            break;
                        case XmlPullParser.START_TAG:
                            String tagName = parser.getName();
                            // Short-circuit evaluation means nextText runs only on a returncode
                            // tag; it consumes the text and leaves the parser on the end tag, so
                            // the next() at the bottom of the loop moves on past it.
                            if (tagName != null && "returncode".equals(tagName)
                                    && "1".equals(parser.nextText())) {
                                flag = true;// 表示success
                            }
                            if (tagName != null && "errormsg".equals(tagName)) {
                                String errormsg = parser.nextText();
                                CommonUtil.toast(RecruitActivity.this, errormsg);
                            }
                            if (tagName != null && "returninfo".equals(tagName)) {
                                String returninfo = parser.nextText();
                                try {
                                    // A malformed array or a missing key throws JSONException at
                                    // the failing entry; postings added before it stay in the
                                    // list.
                                    JSONArray jsonArray = new JSONArray(returninfo);
                                    Log.e("log_000", jsonArray.toString() + "sad");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                                        Recruit recruit = new Recruit();
                                        // The context field is Base64 text; the decoded bytes
                                        // become a String in the platform default charset and are
                                        // shown later as HTML in the detail dialog.
                                        recruit.setDuty(new String(Base64.decode(jsonObject.getString("context"), Base64.DEFAULT)));
                                        Log.e("jsonObject", jsonObject.getString("cityname"));
                                        recruit.setLocation(jsonObject.getString("cityname"));
                                        recruit.setDept(jsonObject.getString("deptname"));
                                        recruit.setTime(jsonObject.getString("exittime"));
                                        recruit.setWay(jsonObject.getString("recruitmenttype"));
                                        recruit.setOffice(jsonObject.getString("postname"));
                                        recruit.setNumber(jsonObject.getString("peoplenumber"));
                                        recruits.add(recruit);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            break;
                        default:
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
        // True only if a returncode tag with text "1" was read before parsing stopped; any other
        // error ends the walk and returns what was collected.
        return flag;
    }

    /**
     * 获取所有的省份信息接口
     */
    private void getAllProvice() {
        // Empty id and type are sent with the language, and the reply lists all provinces.
        final Map<String, String> params = new HashMap<>();
        params.put("id", "");
        params.put("type", "");
        params.put("language", getString(R.string.language));
        new AsyncTask<String, String, String>() {

            private String result;

            @Override
            protected void onPreExecute() {
            }

            @Override
            protected String doInBackground(String... strings) {
                result = CommonUtil.getConnectionData("findAllProvice", params);
                return "";
            }

            @Override
            protected void onPostExecute(String info) {
                if (MyBaseActivity.serviceIsError) {
                    CommonUtil.toast(RecruitActivity.this, getResources().getString(R.string.connection_error));
                } else {
                    if (!CommonUtil.isEmpty(result)) {
                        // The picker adapter is refreshed only on returncode "1", though entries
                        // may already have been added to provices.
                        if (parseAllProvice(result)) {
                            dialogSelectProviceAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }

        }.execute(null, null, null);
    }

    /**
     * Same envelope walk as the posting parser, but returninfo fills provices with id and name
     * pairs.
     */
    protected boolean parseAllProvice(String xmlStr) {
        boolean flag = false;
        XmlPullParser parser = Xml.newPullParser();
        try {
            try {
                parser.setInput(new StringReader(xmlStr));
                int event = parser.getEventType();
                while (event != XmlPullParser.END_DOCUMENT) {
                    switch (event) {
                        case XmlPullParser.START_DOCUMENT:
                            break;
                        case XmlPullParser.START_TAG:
                            String tagName = parser.getName();
                            if (tagName != null && "returncode".equals(tagName)
                                    && "1".equals(parser.nextText())) {
                                flag = true;// 表示success
                            }
                            if (tagName != null && "errormsg".equals(tagName)) {
                                String errormsg = parser.nextText();
                                CommonUtil.toast(RecruitActivity.this, errormsg);
                            }
                            if (tagName != null && "returninfo".equals(tagName)) {
                                String returninfo = parser.nextText();
                                try {
                                    // The "all" entry is added before the array is parsed, so it
                                    // appears even if returninfo is not valid JSON; its empty id
                                    // matches the placeholder searchJob uses.
                                    Provice all = new Provice();
                                    all.setId("");
                                    all.setName(getString(R.string.recruitment_pop_9));
                                    provices.add(all);

                                    JSONArray jsonArray = new JSONArray(returninfo);
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        Provice provice = new Provice();
                                        provice.setId(jsonObject.getString("id"));
                                        provice.setName(jsonObject.getString("name"));
                                        provices.add(provice);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            break;
                        default:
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

    /**
     * 获取所有的工作类型信息接口
     */
    private void getAllWorktype() {
        // Only the language is sent; the reply lists every work type.
        final Map<String, String> params = new HashMap<>();
        params.put("language", getString(R.string.language));
        new AsyncTask<String, String, String>() {

            private String result;

            @Override
            protected void onPreExecute() {
            }

            @Override
            protected String doInBackground(String... strings) {
                result = CommonUtil.getConnectionData("findAllWorktype", params);
                return "";
            }

            @Override
            protected void onPostExecute(String info) {
                if (MyBaseActivity.serviceIsError) {
                    CommonUtil.toast(RecruitActivity.this, getResources().getString(R.string.connection_error));
                } else {
                    if (!CommonUtil.isEmpty(result)) {
                        if (parseAllWorktype(result)) {
                            dialogSelectWorkTypeAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }

        }.execute(null, null, null);
    }

    /**
     * Same envelope walk again, filling workTypes from the id and name fields of returninfo.
     */
    protected boolean parseAllWorktype(String xmlStr) {
        boolean flag = false;
        XmlPullParser parser = Xml.newPullParser();
        try {
            try {
                parser.setInput(new StringReader(xmlStr));
                int event = parser.getEventType();
                while (event != XmlPullParser.END_DOCUMENT) {
                    switch (event) {
                        case XmlPullParser.START_DOCUMENT:
                            break;
                        case XmlPullParser.START_TAG:
                            String tagName = parser.getName();
                            if (tagName != null && "returncode".equals(tagName)
                                    && "1".equals(parser.nextText())) {
                                flag = true;// 表示success
                            }
                            if (tagName != null && "errormsg".equals(tagName)) {
                                String errormsg = parser.nextText();
                                CommonUtil.toast(RecruitActivity.this, errormsg);
                            }
                            if (tagName != null && "returninfo".equals(tagName)) {
                                String returninfo = parser.nextText();
                                try {
                                    // Unlike the province parser, the array is parsed before the
                                    // "all" entry is added, so a malformed returninfo leaves
                                    // workTypes without that entry.
                                    JSONArray jsonArray = new JSONArray(returninfo);
                                    //	all
                                    WorkType wt = new WorkType();
                                    wt.setId("");
                                    wt.setName(getString(R.string.recruitment_pop_10));
                                    workTypes.add(wt);

                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        WorkType workType = new WorkType();
                                        workType.setId(jsonObject.getString("id"));
                                        workType.setName(jsonObject.getString("name"));
                                        workTypes.add(workType);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            break;
                        default:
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

    /**
     * 查询招聘职位
     */
    private void searchJob(String jobTitle) {
        // Sends the province and kind ids, the title and the page, then replaces recruits with the
        // reply.
        final Map<String, String> params = new HashMap<>();
        // A missing selection becomes a placeholder with an empty id, so the request always
        // carries both filter keys; the placeholder stays in the field for later searches.
        if (selectedProvice == null) {
            selectedProvice = new Provice();
            selectedProvice.setId("");

        }
        if (selectedWorkType == null) {
            selectedWorkType = new WorkType();
            selectedWorkType.setId("");

        }
        params.put("provice", selectedProvice.getId());
        params.put("kind", selectedWorkType.getId());
        params.put("jobTitle", jobTitle);
        // page is sent as a decimal string, for example 2 becomes "2".
        params.put("page", page + "");
        params.put("language", getString(R.string.language));
        new AsyncTask<String, String, String>() {

            private String result;

            @Override
            protected void onPreExecute() {
            }

            @Override
            protected String doInBackground(String... strings) {
                result = CommonUtil.getConnectionData("searchJob", params);
                return "";
            }

            @Override
            protected void onPostExecute(String info) {
                if (MyBaseActivity.serviceIsError) {
                    CommonUtil.toast(RecruitActivity.this, getResources().getString(R.string.connection_error));
                } else {
                    if (!CommonUtil.isEmpty(result)) {
                        // The list is redrawn only on returncode "1", even though recruits may
                        // already have been cleared or refilled.
                        if (parseSearchJobXml(result)) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }

        }.execute(null, null, null);
    }

    /**
     * Like the posting parser, but it clears recruits before filling it and takes totalNumber from
     * each posting's pagenumber field.
     */
    protected boolean parseSearchJobXml(String xmlStr) {
        boolean flag = false;
        XmlPullParser parser = Xml.newPullParser();
        try {
            try {
                parser.setInput(new StringReader(xmlStr));
                int event = parser.getEventType();
                while (event != XmlPullParser.END_DOCUMENT) {
                    switch (event) {
                        case XmlPullParser.START_DOCUMENT:
                            break;
                        case XmlPullParser.START_TAG:
                            String tagName = parser.getName();
                            if (tagName != null && "returncode".equals(tagName)
                                    && "1".equals(parser.nextText())) {
                                flag = true;// 表示success
                            }
                            if (tagName != null && "errormsg".equals(tagName)) {
                                String errormsg = parser.nextText();
                                CommonUtil.toast(RecruitActivity.this, errormsg);
                            }
                            if (tagName != null && "returninfo".equals(tagName)) {
                                String returninfo = parser.nextText();
                                // The list is cleared as soon as returninfo is reached, before the
                                // JSON is checked, so a reply that fails to parse leaves it empty.
                                recruits.clear();
                                try {
                                    JSONArray jsonArray = new JSONArray(returninfo);
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        Log.e("jsonObject_aaa", jsonObject.toString() + "");
                                        // A pagenumber that is not an integer throws
                                        // NumberFormatException, which the JSONException catch
                                        // does not handle; the outer Throwable catch ends parsing
                                        // and returns the flag read so far, with only the earlier
                                        // postings in the list.
                                        totalNumber = Integer.parseInt(jsonObject.getString("pagenumber"));
                                        Recruit recruit = new Recruit();

                                        recruit.setDuty(new String(Base64.decode(jsonObject.getString("context"), Base64.DEFAULT)));
                                        recruit.setDept(jsonObject.getString("deptname"));
                                        recruit.setLocation(jsonObject.getString("cityname"));
                                        recruit.setOffice(jsonObject.getString("postname"));
                                        recruit.setNumber(jsonObject.getString("peoplenumber"));
                                        recruits.add(recruit);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            break;
                        default:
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
        // Returns whether returncode "1" was seen; the caller uses this only to decide on
        // notifyDataSetChanged.
        return flag;
    }
}
