/*
 * Lets a signed-in user file a repair dispatch for one customer machine and post it to the server.
 * There are two entry paths: when the launching intent carries a Machine, initValue fills and
 * locks the customer and machine fields and fetches yesterday's daily report for the hour reading
 * and site address; otherwise the user types a customer id and the query button loads the
 * customer's name, phone and a spinner of machine serial numbers. The two radio groups write Y or
 * N into machbn and machtj. The submit menu item runs submit(), which copies the form into fields
 * and validates it, and only a valid form is posted. The dialog field is shared by the lookup and
 * submit requests, so each handler dismisses and clears it.
 */
package com.zalletix.em.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.Menu;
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
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DispatchByCustActivity extends BaseActionBarActivity {

	private TextView csrUserName;
	private TextView csrCustName;
	private EditText workhour;
	private EditText csrCustId;
	private EditText csrPhone;
	private Spinner machId;
	private EditText address;
	private EditText alarmDesc;
	private RadioGroup csrBn;
	private RadioButton bn;
	private RadioButton bw;
	private RadioGroup csrtj;
	private RadioButton tj;
	private RadioButton wt;
	/**
	 * Sent as the hrid parameter; onCreate sets it to the empty string and nothing else changes
	 * it.
	 */
	private String hrid;
	private String userId;
	private String sender;
	private String custId;
	private String branch;
	private String phone;
	private String machID;
	private String addr;
	/**
	 * Empty until a choice in csrBn is checked; submit() rejects the form while it is still empty,
	 * so the user must pick one.
	 */
	private String machbn = "";
	/**
	 * Same rule as machbn, but driven by the csrtj group.
	 */
	private String machtj = "";
	/**
	 * Progress dialog for whichever request is running; handlers set it back to null after
	 * dismissing it.
	 */
	private ProgressDialog dialog;

	/**
	 * Filled by submit() from alarmDesc and sent as problemDesc.
	 */
	private String problemDesc;
	/**
	 * Hour reading taken from workhour by submit(); it must be a plain number to pass validation.
	 */
	private String machHour;

	/**
	 * Machine passed in the intent; when present the screen runs in prefilled, read-only mode.
	 */
	private Machine machine;

	ProgressBar progress;

	private ImageButton imageButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dispatch_main);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setTitle("添加报修");
		actionBar.setDisplayHomeAsUpEnabled(true);
		// Views must be bound before the application values are shown and before initValue and the
		// listeners use them.
		initView();
		LshApplication app = (LshApplication) getApplication();
		csrUserName.setText(app.name);

		// These values come from the application object and are later sent unchanged with every
		// submit.
		hrid = "";
		userId = app.CSRUserId;
		sender = app.CSRName;
		branch = app.CSRBranch;

		initValue();

		// Maps the checked button to a flag: bn gives "Y", bw gives "N"; any other id leaves
		// machbn as it was.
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
				// Also stores the typed id in the custId field; submit() reads it again from the
				// view, so this value is not the one that gets sent.
				custId = csrCustId.getText().toString();
				// An empty id only shows a toast; no request is made and no dialog is opened.
				if (custId != null && custId.length() > 0) {
					dialog = ProgressDialog.show(
							DispatchByCustActivity.this, "正在查询...", "请稍后...",
							true);
					ApiClient apiClient = new ApiClient();
					RequestParams params = new RequestParams();
					// Local copy that shadows the field; it is the value put into the custId
					// request parameter.
					String custId = csrCustId.getText().toString();
					params.put("custId", custId);
					apiClient
							.post(DispatchByCustActivity.this,
									"http://203.0.113.10:8080/lshm_phone_web/getCustomMach",
									params, new JsonHttpResponseHandler() {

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
											// Clears the dialog first so a later lookup or submit
											// can open a new one.
											dialog.dismiss();
											dialog = null;
											Toast.makeText(
													DispatchByCustActivity.this,
													"网络异常", Toast.LENGTH_SHORT).show();
										}

										@Override
										public void onSuccess(JSONObject jsonObject) {

											try {
												JSONObject header = jsonObject
														.getJSONObject("header");
												int status = header
														.getInt("status");
												// Status 1 means the customer was found; any other
												// status shows the server's errMsg in a toast
												// instead.
												if (status == 1) {
													JSONObject custInfo = jsonObject
															.getJSONObject("custInfo");
													csrCustName
															.setText(custInfo
																	.getString(
																			"custom")
																	.trim());
													csrPhone.setText(custInfo
															.getString("phone")
															.trim());
													JSONArray machDataList = jsonObject
															.getJSONArray("machData");
													// mach and hour are parallel arrays: index i of the
													// spinner and hour[i] describe the same machine from
													// machData.
													final String[] mach = new String[machDataList
															.length()];
													final String[] hour = new String[machDataList
															.length()];
													for (int i = 0; i < machDataList
															.length(); i++) {
														mach[i] = machDataList
																.getJSONObject(i)
																.getString(
																		"serialnumber");
														hour[i] = machDataList
																.getJSONObject(i)
																.getString(
																		"smu");

													}
													// The new adapter replaces any list from an earlier
													// lookup, so querying a second customer swaps the
													// spinner contents.
													adapter = new ArrayAdapter<String>(
															DispatchByCustActivity.this,
															android.R.layout.simple_spinner_item,
															mach);
													adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
													machId.setAdapter(adapter);
													machId.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

														@Override
														public void onItemSelected(
																AdapterView<?> parent,
																android.view.View view,
																int position,
																long id) {
															// Uses the spinner position as the index into hour;
															// with two machines, picking the second one puts the
															// second smu into workhour.
															workhour.setText(hour[position]);
														}

														@Override
														public void onNothingSelected(
																AdapterView<?> parent) {
														}
													});
													// The spinner starts hidden in initView and is shown
													// only once it has items.
													machId
															.setVisibility(View.VISIBLE);
													dialog.dismiss();
													dialog = null;
												} else {
													dialog.dismiss();
													dialog = null;
													Toast.makeText(
															DispatchByCustActivity.this,
															header
																	.getString("errMsg"),
															Toast.LENGTH_SHORT).show();
												}
											} catch (JSONException e) {
												e.printStackTrace();
												// A parse error can happen after the dialog was
												// already cleared, hence the null check before
												// dismissing.
												if (dialog != null) dialog.dismiss();
												dialog = null;
												Toast.makeText(
														DispatchByCustActivity.this,
														"数据返回异常", Toast.LENGTH_SHORT).show();
											}

										}
									});
				} else {
					Toast.makeText(DispatchByCustActivity.this, "客户编码不能为空",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Reads the intent extras. getSerializableExtra returns null when no machine was passed, and
	 * then nothing here runs and the manual lookup path is used.
	 */
	public void initValue() {
		machine = (Machine) getIntent().getSerializableExtra("machine");
		if (machine != null) {
			// Hides the query button so the prefilled customer cannot be replaced by a lookup.
			imageButton.setVisibility(View.INVISIBLE);
			String custID = getIntent().getStringExtra("custID");
			String custPhone = getIntent().getStringExtra("custPhone");
			String custom = getIntent().getStringExtra("custom");
			csrCustId.setText(custID);
			csrPhone.setText(custPhone);
			csrCustName.setText(custom);

			// Single-item spinner holding only the passed machine's number; it is disabled below,
			// so that number is what submit() reads.
			String[] mach = new String[1];
			mach[0] = machine.getMachineNO();
			adapter = new ArrayAdapter<String>(DispatchByCustActivity.this,
					android.R.layout.simple_spinner_item, mach);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			machId.setVisibility(View.VISIBLE);
			machId.setAdapter(adapter);
			// Shows the inline progress bar while the daily report loads; every branch of the
			// handler hides it again.
			progress.setVisibility(View.VISIBLE);
			
			ApiClient apiClient = new ApiClient();
			RequestParams params = new RequestParams();
			params.put("CUNO", custID);
			params.put("machineNO", machine.getMachineNO());
			
			// Customer id and phone come from the intent, so they are locked; the customer name is
			// a TextView and needs no locking.
			onlyRead(csrPhone);
			onlyRead(csrCustId);
			machId.setEnabled(false);
			
			// 获取昨天日期
			Calendar c = Calendar.getInstance();
			// Moves the calendar one day back, so the report requested is for the day before the
			// device's current date, formatted as yyyy-MM-dd.
			c.add(Calendar.DATE, - 1);
			Date newDate = c.getTime();

			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			String beginDate = format.format(newDate);

			params.put("date", beginDate);
			
	        apiClient.post(
	                DispatchByCustActivity.this,
	                   "http://203.0.113.10:8080/lshm_phone_EM/getDailyReport",
	                params, new JsonHttpResponseHandler() {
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
	                        Toast.makeText(
	                                DispatchByCustActivity.this,
	                                "工作时间加载失败", Toast.LENGTH_SHORT).show();
	                        progress.setVisibility(View.GONE);
	                    }

	                    @Override
	                    public void onSuccess(JSONObject jsonObject) {

	                        try {
	                            JSONObject header = jsonObject
	                                    .getJSONObject("header");
	                            // Only status 1 fills the form; otherwise a toast is shown and
	                            // workhour and address stay as the user left them.
	                            boolean status = header.getInt("status") == 1;
	                            if (status) {
	                                JSONObject Data = jsonObject.getJSONObject("Data");

	                                String smu;
	                                // org.json returns the text "null" for a JSON null, so a
	                                // missing reading becomes "0" and a missing address becomes a
	                                // placeholder text.
	                                if ("null".equals(Data.getString("smu"))) {
	                                    smu = "0";
	                                } else {
	                                    smu = Data.getString("smu");
	                                }
	                                
	                                String addressText;
	                                if ("null".equals(Data.getString("address"))) {
	                                    addressText = "无";
	                                } else {
	                                    addressText = Data.getString("address");
	                                }
	                                
	                                // Both fields stay editable, so the user can still correct the
	                                // fetched reading and address before submitting.
	                                workhour.setText(smu);
	                                address.setText(addressText);
	                                progress.setVisibility(View.GONE);
	                            } else {
	                                Toast.makeText(
	                                        DispatchByCustActivity.this,
	                                        "没有获取到工作时间", Toast.LENGTH_SHORT).show();
	                                progress.setVisibility(View.GONE);
	                            }

	                        } catch (JSONException e) {
	                            Toast.makeText(
	                                    DispatchByCustActivity.this,
	                                    "工作时间加载出错", Toast.LENGTH_SHORT).show();
	                            progress.setVisibility(View.GONE);
	                            e.printStackTrace();
	                        }
	                    }
	                });
		}
	}
	
	 /**
	  * Stops the field from taking focus or showing a cursor, which keeps the user from typing
	  * into it while its text stays visible.
	  */
	 public void onlyRead(EditText editText){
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
		// Hidden until a lookup or initValue gives it an adapter.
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
	public boolean onOptionsItemSelected(MenuItem item) {
		Log.i("asdasd", "---------------- out ");
		// The home button closes the screen; the submit item posts the form; other items go to the
		// superclass.
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		case R.id.dispatch_submit:
			Log.i("asdasd", "---------------- in ");
			// submit() both validates and copies the form into custId, phone, machID, addr,
			// machHour and problemDesc; the params below read those fields, so it must run first.
			boolean valid = submit();
			if (valid) {
				RequestParams params = new RequestParams();
				params.put("hrid", hrid);
				params.put("userId", userId);
				params.put("sender", sender);
				params.put("branch", branch);
				params.put("customerId", custId);
				params.put("customerPhoneNO", phone);
				params.put("serialNO", machID);
				params.put("address", addr);
				// Fixed values sent with every dispatch along with the form data.
				params.put("SmartPhoneFlag", "android");
				params.put("warranty", machbn);
				params.put("suspended", machtj);
				params.put("problemDesc", problemDesc);
				params.put("smu", machHour);
				params.put("senderFlag", "1");
				ApiClient apiClient = new ApiClient();
				dialog = ProgressDialog.show(this, "正在提交...", "请稍后...",
						true);
				apiClient.post(this,
						"http://203.0.113.10:8080/lshm_phone_dispatch/saveDispatchSMS",
						params, new JsonHttpResponseHandler() {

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
								Toast.makeText(DispatchByCustActivity.this,
										"网络异常", Toast.LENGTH_LONG).show();
							}

							@Override
							public void onSuccess(JSONObject jsonObject) {

								try {
									JSONObject header = jsonObject
											.getJSONObject("header");
									int status = header.getInt("status");
									// On status 1 the server's message is shown and the screen
									// closes; on any other status it stays open so the user can
									// fix the form and submit again.
									if (status == 1) {
										dialog.dismiss();
										dialog = null;
										Toast.makeText(
												DispatchByCustActivity.this,
												header.getString("errMsg"), Toast.LENGTH_LONG)
												.show();
										finish();
									} else {
										dialog.dismiss();
										dialog = null;
										Toast.makeText(
												DispatchByCustActivity.this,
												header.getString("errMsg"), Toast.LENGTH_LONG)
												.show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
									if (dialog != null) dialog.dismiss();
									dialog = null;
									Toast.makeText(DispatchByCustActivity.this,
											"数据返回异常", Toast.LENGTH_LONG).show();
								}

							}
						});
			}
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		// Reached for home and submit, so both report the item as handled even when validation
		// failed.
		return true;
	}

	// 读取并校验表单数据
	public boolean submit() {

		custId = csrCustId.getText().toString();
		phone = csrPhone.getText().toString();
		Object selectedMach = machId.getSelectedItem();
		// getSelectedItem returns null when the spinner has no adapter or no items, which happens
		// before any lookup; machID then stays null and is rejected below.
		machID = selectedMach == null ? null : selectedMach.toString();
		addr = address.getText().toString();
		machHour = workhour.getText().toString();
		// toString on the field text does not return null, so problemDesc is always the typed
		// text, possibly empty.
		problemDesc = alarmDesc.getText().toString() == null ? ""
				: alarmDesc.getText().toString();

		// Checks run in order and the first failure shows its toast and returns false, so at most
		// one message appears per attempt.
		if (!(custId != null && custId.length() > 0)) {
			Toast.makeText(DispatchByCustActivity.this, "客户编码不能为空", Toast.LENGTH_SHORT).show();
			return false;
		}

		// 座机号（可带区号）或手机号
		String rex = "(^(\\d{3,4}-)?\\d{7,8})$|(1[3-8][0-9]{9})";
		String numRex = "(^[+-]?\\d+(\\.\\d+)?$)";

		if (phone != null && phone.length() > 0) {
			// Pattern.matches needs the whole string to match one alternative: "0571-1234567"
			// passes as area code plus seven digits, "13812345678" passes as an eleven-digit
			// mobile number starting 13, and "12345" fails.
			if (!Pattern.matches(rex, phone)) {
				Toast.makeText(DispatchByCustActivity.this, "客户号码格式不对", Toast.LENGTH_SHORT)
						.show();
				return false;
			}
		} else {
			Toast.makeText(DispatchByCustActivity.this, "客户号码不能为空", Toast.LENGTH_SHORT).show();
			return false;
		}

		if (machID != null && machID.length() > 0) {

		} else {
			Toast.makeText(DispatchByCustActivity.this, "机编号不能为空", Toast.LENGTH_SHORT).show();
			return false;
		}

		// The hour must be an optionally signed number with an optional fractional part: "12.5"
		// and "+3" pass, while "12." and an empty field fail.
		if (!Pattern.matches(numRex, machHour)) {
			Toast.makeText(DispatchByCustActivity.this, "只能输入最多含有两位小数的数字",
					Toast.LENGTH_SHORT).show();
			return false;
		}

		if (addr != null && addr.length() > 0) {

		} else {
			Toast.makeText(DispatchByCustActivity.this, "工地地址不能为空", Toast.LENGTH_SHORT).show();
			return false;
		}

		// Set only by the csrBn listener, so this fails until the user picks one of its buttons.
		if (machbn != null && machbn.length() > 0) {

		} else {
			Toast.makeText(DispatchByCustActivity.this, "请选择是否保内", Toast.LENGTH_SHORT).show();
			return false;
		}

		if (machtj != null && machtj.length() > 0) {

		} else {
			Toast.makeText(DispatchByCustActivity.this, "请选择是否停机", Toast.LENGTH_SHORT).show();
			return false;
		}

		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.dispatch, menu);
		// Inflates R.menu.dispatch, which supplies the dispatch_submit item that
		// onOptionsItemSelected handles.
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Spinner adapter shared by initValue and the customer lookup; each of them replaces it with a
	 * new list.
	 */
	private ArrayAdapter<String> adapter;
}
