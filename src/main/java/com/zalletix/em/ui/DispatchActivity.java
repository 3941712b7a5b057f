/*
 * Builds and sends a repair dispatch request. onCreate takes the sender identity from the
 * application object, binds the views through initView, then calls initValue, which writes to
 * those views. The machine list comes from one of two places: a customer lookup started by the
 * image button, or a single machine passed in through the intent. Form state lives in fields: the
 * radio listeners set machbn and machtj, submit copies the text views into custId, phone, machID,
 * machHour, addr and problemDesc, and the menu handler posts exactly those fields. Each network
 * callback dismisses the shared dialog or hides the progress bar on every outcome.
 */
package com.zalletix.em.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.privomex.lsh.R;
import com.privomex.lsh.appliction.LshApplication;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zalletix.em.bean.Machine;
import com.zalletix.em.common.ApiClient;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DispatchActivity extends BaseActionBarActivity {

	private TextView csrUserName;
	private TextView csrCustName;
	private EditText workhour;
	private EditText csrCustId;
	private EditText csrPhone;
	private Spinner machId;
	private EditText address;
	private EditText alarmDesc;
	private RadioGroup csrBn;
	private RadioGroup csrtj;
	private RadioButton bn;
	private RadioButton bw;
	private RadioButton tj;
	private RadioButton wt;
	/**
	 * hrid, userId, sender and branch are copied from the application object in onCreate and
	 * posted unchanged with every submission; hrid also keys the customer machine lookup.
	 */
	private String hrid;
	private String userId;
	private String sender;
	private String branch;
	private String custId;
	private String phone;
	private String machID;
	private String addr;
	/**
	 * An empty string means the group has no choice yet, and the listeners write "Y" or "N".
	 * submit requires machtj to be set but posts machbn as it stands, so an untouched warranty
	 * group is sent empty.
	 */
	private String machbn = "";
	private String machtj = "";
	private String problemDesc;
	private String machHour;
	/**
	 * Lookup and submit share this one dialog. Each handler dismisses it and nulls it, so the
	 * catch blocks null-check it before dismissing.
	 */
	private ProgressDialog dialog;
	private ArrayAdapter<String> adapter;
	private Machine machine;
	private ImageButton imageButton;
	ProgressBar progress;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dispatch_main);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setTitle("添加报修");
		// 设置标题
		actionBar.setDisplayHomeAsUpEnabled(true);
		// 对标题添加应用程序图标
		initView();
		// Assumes the application class is LshApplication; any other application object fails this
		// cast.
		LshApplication ac = (LshApplication) this.getApplication();
		// this is name for sender
		this.csrUserName.setText(ac.name);
		this.hrid = ac.CSRHrid;
		this.userId = ac.CSRUserId;
		this.sender = ac.CSRName;
		this.branch = ac.CSRBranch;
		// Must follow initView, because initValue fills and hides views that initView looks up.
		initValue();
		csrBn.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == bn.getId()) {
					machbn = "Y";
				} else if (checkedId == bw.getId()) {
					machbn = "N";
				}
			}
		});
		csrtj.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == tj.getId()) {
					machtj = "Y";
				} else if (checkedId == wt.getId()) {
					machtj = "N";
				}
			}
		});
		imageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stores the id in the field, then checks it is non-empty; the local custId
				// declared below shadows the field with the same text.
				custId = csrCustId.getText().toString();
				if (custId != null && custId.length() > 0) {
					dialog = ProgressDialog.show(DispatchActivity.this,
							"正在查询...", "请稍后...", true);
					ApiClient client = new ApiClient();
					RequestParams params = new RequestParams();
					String custId = csrCustId.getText().toString();
					params.put("custId", custId);
					params.put("hrId", hrid);
					client.post(DispatchActivity.this,
							"http://203.0.113.10:8080/lshm_phone_web/getCustomMach", params,
							new JsonHttpResponseHandler() {

								@Override
								public void onStart() {
									super.onStart();
								}

								@Override
								public void onFinish() {
									super.onFinish();
								}

								@Override
								public void onFailure(Throwable error,
										String content) {
									super.onFailure(error, content);
									dialog.dismiss();
									dialog = null;
									Toast.makeText(DispatchActivity.this,
											"网络异常", Toast.LENGTH_SHORT).show();
								}

								@Override
								public void onSuccess(JSONObject response) {
									try {
										JSONObject header = response
												.getJSONObject("header");
										int status = header.getInt("status");
										if (status == 1) {
											JSONObject custInfo = response
													.getJSONObject("custInfo");
											csrCustName.setText(custInfo
													.getString("custom").trim());
											csrPhone.setText(custInfo
													.getString("phone").trim());

											// mach and hour are parallel arrays, so index i in
											// both refers to the same machData entry, and a
											// spinner position indexes hour directly.
											JSONArray machData = response
													.getJSONArray("machData");
											final String[] mach = new String[machData
													.length()];
											final String[] hour = new String[machData
													.length()];
											for (int i = 0; i < machData
													.length(); i++) {
												mach[i] = machData
														.getJSONObject(i)
														.getString(
																"serialnumber");
												hour[i] = machData
														.getJSONObject(i)
														.getString("smu");
											}

											adapter = new ArrayAdapter<String>(
													DispatchActivity.this,
													android.R.layout.simple_spinner_item,
													mach);
											adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
											machId.setAdapter(adapter);
											// Choosing the third machine gives position 2, which
											// puts hour[2], that machine's smu, into workhour. A
											// Spinner normally reports its first item once the
											// adapter is set, so the first machine's hours usually
											// appear without a tap.
											machId.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

												@Override
												public void onItemSelected(
														AdapterView<?> parent,
														View view, int position,
														long id) {
													workhour.setText(hour[position]);
												}

												@Override
												public void onNothingSelected(
														AdapterView<?> parent) {
												}
											});
											// The spinner stays invisible from initView until a
											// lookup succeeds.
											machId.setVisibility(View.VISIBLE);
											dialog.dismiss();
											dialog = null;
										} else {
											// The dialog is dismissed and nulled before errMsg is
											// read, so a missing errMsg reaches the catch with
											// dialog already null.
											dialog.dismiss();
											dialog = null;
											Toast.makeText(
													DispatchActivity.this,
													header.getString("errMsg"),
													Toast.LENGTH_SHORT).show();
										}
									} catch (JSONException e) {
										e.printStackTrace();
										if (dialog != null) dialog.dismiss();
										dialog = null;
										Toast.makeText(DispatchActivity.this,
												"数据返回异常", Toast.LENGTH_SHORT)
												.show();
									}
								}
							});
				} else {
					// No request is made for an empty customer id.
					Toast.makeText(DispatchActivity.this, "客户编码不能为空",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Does nothing unless the intent carries a Machine extra. With one, the form is preset to that
	 * customer and machine, and the previous day's report is fetched to fill hours and address.
	 */
	public void initValue() {
		machine = (Machine) getIntent().getSerializableExtra("machine");
		if (machine != null) {
			// Hiding the lookup button stops a lookup from replacing the preset one-item machine
			// list.
			imageButton.setVisibility(View.INVISIBLE);
			// 取得客户编号
			String custID = getIntent().getStringExtra("custID");
			// 取得客户电话
			String custPhone = getIntent().getStringExtra("custPhone");
			// 取得客户名称
			String custom = getIntent().getStringExtra("custom");

			// 给控件赋值
			csrCustId.setText(custID);
			csrPhone.setText(custPhone);
			csrCustName.setText(custom);
			// A one-element spinner, so getSelectedItem in submit returns this machine number.
			final String[] mach = { machine.getMachineNO() };
			adapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, mach);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			machId.setVisibility(View.VISIBLE);
			machId.setAdapter(adapter);
			progress.setVisibility(View.VISIBLE);
			ApiClient client = new ApiClient();
			RequestParams params = new RequestParams();
			params.put("CUNO", custID);
			params.put("machineNO", machine.getMachineNO());

			// The customer id, phone and machine are locked because they come from the caller.
			// Name, hours and address stay editable.
			onlyRead(csrPhone);
			onlyRead(csrCustId);
			machId.setEnabled(false);
			// 前一天的时间
			Calendar cal = Calendar.getInstance();
			cal.add(Calendar.DATE, -1);
			Date date = cal.getTime();
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			String last = format.format(date);
			params.put("date", last);
			client.post(this, "http://203.0.113.10:8080/lshm_phone_EM/getDailyReport", params,
					new JsonHttpResponseHandler() {

						@Override
						public void onStart() {
							super.onStart();
						}

						@Override
						public void onFinish() {
							super.onFinish();
						}

						@Override
						public void onFailure(Throwable error, String content) {
							super.onFailure(error, content);
							Toast.makeText(DispatchActivity.this, "工作时间加载失败",
									Toast.LENGTH_SHORT).show();
							progress.setVisibility(View.GONE);
						}

						@Override
						public void onSuccess(JSONObject response) {
							try {
								JSONObject header = response
										.getJSONObject("header");
								int status = header.getInt("status");
								if (status == 1) {
									JSONObject data = response
											.getJSONObject("Data");
									// org.json getString turns a JSON null into the text "null".
									// Hours then become "0" and the address becomes a placeholder,
									// which keeps submit's checks passable.
									String machineSmu = "null".equals(data
											.getString("smu")) ? "0" : data
											.getString("smu");
									String address = "null".equals(data
											.getString("address")) ? "无" : data
											.getString("address");
									workhour.setText(machineSmu);
									DispatchActivity.this.address
											.setText(address);
									// Every branch, including failure and parse errors, hides the
									// progress bar that was shown before the request.
									progress.setVisibility(View.GONE);
								} else {
									Toast.makeText(DispatchActivity.this,
											"没有获取到工作时间", Toast.LENGTH_SHORT)
											.show();
									progress.setVisibility(View.GONE);
								}
							} catch (JSONException e) {
								Toast.makeText(DispatchActivity.this, "工作时间加载出错",
										Toast.LENGTH_SHORT).show();
								progress.setVisibility(View.GONE);
								e.printStackTrace();
							}

						}
					});
		}
	}

	// 设置EditText为只读模式
	public void onlyRead(EditText editText) {
		// Cursor and focus are removed so the field cannot be selected or edited, while it still
		// shows its text.
		editText.setCursorVisible(false);
		editText.setFocusable(false);
		editText.setFocusableInTouchMode(false);
	}

	public void initView() {
		csrUserName = (TextView) findViewById(R.id.csrUserName);
		csrCustName = (TextView) findViewById(R.id.csrCustName);
		workhour = (EditText) findViewById(R.id.workhour);
		csrCustId = (EditText) findViewById(R.id.csrCustId);
		csrPhone = (EditText) findViewById(R.id.csrPhone);
		machId = (Spinner) findViewById(R.id.machId);
		// Starts hidden; initValue or a successful lookup shows it.
		machId.setVisibility(View.INVISIBLE);
		address = (EditText) findViewById(R.id.address);
		alarmDesc = (EditText) findViewById(R.id.alarmDesc);
		csrBn = (RadioGroup) findViewById(R.id.csrBn);
		csrtj = (RadioGroup) findViewById(R.id.csrtj);
		bn = (RadioButton) findViewById(R.id.bn);
		bw = (RadioButton) findViewById(R.id.bw);
		tj = (RadioButton) findViewById(R.id.tj);
		wt = (RadioButton) findViewById(R.id.wt);
		progress = (ProgressBar) findViewById(R.id.dispatch_progress);
		imageButton = (ImageButton) findViewById(R.id.queryMach);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.dispatch, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.dispatch_submit:
			// submit validates the form and stores the values posted below. It returns false after
			// showing its own toast, and then nothing is sent.
			boolean result = submit();
			if (result) {
				RequestParams params = new RequestParams();
				params.put("hrid", hrid);
				params.put("userId", userId);
				params.put("sender", sender);
				params.put("branch", branch);
				params.put("customerId", custId);
				params.put("customerPhoneNO", phone);
				params.put("serialNO", machID);
				params.put("address", addr);
				// Fixed markers sent with every request, independent of the form.
				params.put("SmartPhoneFlag", "android");
				params.put("warranty", machbn);
				params.put("suspended", machtj);
				params.put("problemDesc", problemDesc);
				params.put("smu", machHour);
				params.put("senderFlag", "1");

				ApiClient client = new ApiClient();
				dialog = ProgressDialog.show(DispatchActivity.this, "正在提交...",
						"请稍后...", true);
				client.post(DispatchActivity.this,
						"http://203.0.113.10:8080/lshm_phone_dispatch/saveDispatchSMS", params,
						new JsonHttpResponseHandler() {
							@Override
							public void onStart() {
								super.onStart();
							}

							@Override
							public void onFinish() {
								super.onFinish();
							}

							@Override
							public void onFailure(Throwable error, String content) {
								super.onFailure(error, content);
								dialog.dismiss();
								dialog = null;
								Toast.makeText(DispatchActivity.this, "网络异常",
										Toast.LENGTH_LONG).show();
							}

							@Override
							public void onSuccess(JSONObject response) {
								try {
									JSONObject header = response
											.getJSONObject("header");
									int status = header.getInt("status");
									// Status 1 closes the screen after showing the server message.
									// Any other status keeps the form open so the user can correct
									// it and resubmit.
									if (status == 1) {
										dialog.dismiss();
										dialog = null;
										Toast.makeText(DispatchActivity.this,
												header.getString("errMsg"),
												Toast.LENGTH_LONG).show();
										finish();
									} else {
										dialog.dismiss();
										dialog = null;
										Toast.makeText(DispatchActivity.this,
												header.getString("errMsg"),
												Toast.LENGTH_LONG).show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
									if (dialog != null) dialog.dismiss();
									dialog = null;
									Toast.makeText(DispatchActivity.this, "数据返回异常",
											Toast.LENGTH_LONG).show();
								}
							}
						});
			}
			// Submit and query fall through to the superclass result, while home returns true
			// directly after finishing.
			break;
		case R.id.dispatch_query:
			Intent intent = new Intent(DispatchActivity.this,
					DispatchListActivity.class);
			startActivity(intent);
			break;
		case android.R.id.home:
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Checks the fields in a fixed order: customer id, phone, selected machine, hours, address,
	 * stop choice. It stops at the first failure with a toast. As a side effect it assigns the
	 * fields that onOptionsItemSelected posts, so it must run before those are read.
	 */
	public boolean submit() {
		custId = csrCustId.getText().toString();
		problemDesc = alarmDesc.getText().toString() == null ? "" : alarmDesc
				.getText().toString();
		if (custId != null && custId.length() > 0) {
			// matches requires the whole string to match. Either alternative passes: an optional
			// 3–4 digit area code plus hyphen followed by 7–8 digits, or "1", a digit 3–8 and nine
			// more digits, eleven digits in all.
			String rex = "(^(\\d{3,4}-)?\\d{7,8})$|(1[3-8][0-9]{9})";
			String numRex = "(^[+-]?\\d+(\\.\\d+)?$)";
			phone = csrPhone.getText().toString();
			if (phone != null && phone.length() > 0) {
				if (!phone.matches(rex)) {
					Toast.makeText(DispatchActivity.this, "客户号码格式不对",
							Toast.LENGTH_SHORT).show();
					return false;
				} else {
					// 未查询机器时下拉框没有选中项
					Object selectedMach = machId.getSelectedItem();
					// Before any machine is loaded the spinner has no adapter item, so this yields
					// null and fails the check below.
					machID = selectedMach == null ? null : selectedMach.toString();

					if (machID != null && machID.length() > 0) {
						machHour = workhour.getText().toString();
						// numRex takes an optional sign, digits and an optional fractional part:
						// "12.5" and "-3" pass, while "12." and an empty field fail, so hours are
						// always required.
						if (!machHour.matches(numRex)) {
							Toast.makeText(DispatchActivity.this,
									"只能输入最多含有两位小数的数字",
									Toast.LENGTH_SHORT).show();
							return false;
						} else {
							addr = address.getText().toString();

							if (addr != null && addr.length() > 0) {

								// Only the stop group is enforced. machtj stays "" until one of
								// its buttons is checked.
								if (machtj == null || machtj.length() <= 0) {
									Toast.makeText(DispatchActivity.this, "请选择是否停机",
											Toast.LENGTH_SHORT).show();
									return false;
								} else {
									return true;
								}
							} else {
								Toast.makeText(DispatchActivity.this, "工地地址不能为空",
										Toast.LENGTH_SHORT).show();
								return false;
							}
						}
					} else {
						Toast.makeText(DispatchActivity.this, "机编号不能为空",
								Toast.LENGTH_SHORT).show();
						return false;
					}

				}
			} else {
				Toast.makeText(DispatchActivity.this, "客户号码不能为空",
						Toast.LENGTH_SHORT).show();
				return false;
			}
		} else {
			Toast.makeText(DispatchActivity.this, "客户编码不能为空",
					Toast.LENGTH_SHORT).show();
			return false;
		}
	}
}
