/*
 * Runs the login screen. On first launch it asks the launcher for a home-screen shortcut, then
 * fills the account and password fields with stored values. The login button saves the typed
 * values and shows a progress dialog. It posts phone, password, device type and subscriber id to
 * one of two endpoints: plain login, or login with a validation code once the code rows are
 * visible. A header status of 1 with a bind flag of "1" copies the user fields into the
 * application object and shared preferences and opens the next screen. Any other flag reveals the
 * code rows and wires a send-code button to a 60-second countdown. The dialog and countdown timer
 * fields are shared by all these callbacks.
 */
package com.zalletix.em.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privomex.lsh.R;
import com.privomex.lsh.appliction.LshApplication;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zalletix.em.common.ApiClient;
import com.zalletix.em.common.util.SharePreferenceUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity {

	private static final String TAG = "lsh.em-LoginActivity";
	private EditText account = null;
	private EditText password = null;
	private Button login_btn = null;
	private LinearLayout bgLayout = null;
	/**
	 * Created by each login click and dismissed, then set to null, on every path that ends a
	 * request. Code that may run after a branch has already cleared it checks for null first.
	 */
	private ProgressDialog dialog;
	/**
	 * Backed by the "LoginInfo" preferences file; it supplies the first-launch flag that
	 * createShut clears.
	 */
	private SharePreferenceUtil util;
	/**
	 * Both validation rows start hidden and are shown only when the server reports a bind flag
	 * other than "1". The visibility of validTop is what sends the next login click to the
	 * validated endpoint.
	 */
	private LinearLayout validTop = null;
	private LinearLayout validBottom = null;
	private Button validBtn = null;
	private EditText validCode = null;
	private TextView validTip = null;
	/**
	 * Assigned only in the bind-flag branch, just after the send-code listener that starts it. It
	 * stays null until that branch runs, which is why onDestroy checks it.
	 */
	private CountDownTimer mCountDownTimer;
	private TextView forget_pwd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);

		// The first-launch flag is read before any view is bound, so the shortcut broadcast goes
		// out once per stored flag, not once per screen.
		util = new SharePreferenceUtil(LoginActivity.this, "LoginInfo");
		if (util.getisFirst()) {
			createShut();
		}
		
		account = (EditText) findViewById(R.id.account);
		password = (EditText) findViewById(R.id.password);
		login_btn = (Button) findViewById(R.id.login_btn);
		bgLayout = (LinearLayout) findViewById(R.id.bgLayout);
		forget_pwd = (TextView) this.findViewById(R.id.forget_pwd);
		forget_pwd.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		
		validTop = (LinearLayout) findViewById(R.id.validTop);
		validBottom = (LinearLayout) findViewById(R.id.validBottom);
		validBtn = (Button) findViewById(R.id.validBtn);
		validCode = (EditText) findViewById(R.id.validCode);
		validTip = (TextView) findViewById(R.id.validTip);
		
		// Prefills the fields through the application's getData under "phone" and "pwd", the same
		// keys the login click writes. After a successful login, "phone" holds the server's value
		// rather than the typed one.
		final LshApplication ac = (LshApplication) getApplication();
		String savedPhone = ac.getData(LoginActivity.this, "phone");
		String savedPwd = ac.getData(LoginActivity.this, "pwd");
		account.setText(savedPhone);
		password.setText(savedPwd);

		// Tapping the background takes focus from both fields and hides the soft keyboard using
		// the account field's window token.
		bgLayout.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				account.clearFocus();
				password.clearFocus();
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(account.getWindowToken(), 0);
			}
		});
		login_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				LshApplication application = (LshApplication) getApplication();
				// The trimmed typed values are committed before any request is sent, so they are
				// kept and prefilled next time even if the login fails.
				SharedPreferences.Editor editor = application
						.getSharedPreferences(LoginActivity.this).edit();
				editor.putString("phone", account.getText().toString().trim());
				editor.putString("pwd", password.getText().toString().trim());
				editor.commit();
				final ApiClient apiClient = new ApiClient();
				// Indeterminate and not cancelable (the last boolean is false), so the user cannot
				// dismiss it. Only the response handlers or the empty-code check close it, and its
				// cancel listener does nothing.
				dialog = ProgressDialog.show(LoginActivity.this, null,
						"登录中...", true, false, new OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
							}
						});
				String phone = account.getText().toString();
				String pwd = password.getText().toString();
				final RequestParams params = new RequestParams();
				// This subscriber id is sent with the request and later compared with the imsi the
				// server returns. When Authority is true, a mismatch refuses the login.
				TelephonyManager telMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
				final String imsi = telMgr.getSubscriberId();
				params.put("phone", phone.trim());
				params.put("pwd", pwd.trim());
				params.put("device", "android");
				params.put("imsi", imsi);
				// Visible code rows mean the server has already asked for a validation code, so
				// this request goes to the validated endpoint with the code added.
				if (validTop.getVisibility() == View.VISIBLE) {// 需要发送动态验证码
					final String vCode = validCode.getText().toString().trim();
					// An empty code ends the attempt before any network call. The dialog is closed
					// here because no handler will run to close it.
					if (vCode.equals("") || vCode == null) {
						dialog.dismiss();
						dialog = null;
						Toast.makeText(LoginActivity.this, "验证码不能为空", Toast.LENGTH_SHORT)
								.show();
						return;
					}
					params.put("validCode", vCode);
					// Success on this endpoint leads to the password-change screen instead of the
					// main screen.
					apiClient.post(LoginActivity.this, "http://203.0.113.10:8080/lshm_phone_EM/loginValid", params,
							new JsonHttpResponseHandler() {
								@Override
								public void onFailure(Throwable e, String content) {
									super.onFailure(e, content);
									dialog.dismiss();
									dialog = null;
									Toast.makeText(LoginActivity.this, "网络异常",
											Toast.LENGTH_SHORT).show();
								}

								@Override
								public void onSuccess(JSONObject jsonObject) {
									// The whole response is logged at error level before parsing.
									Log.e(TAG, jsonObject.toString());
									try {
										JSONObject headerObj = jsonObject
												.getJSONObject("header");
										// Only status 1 counts as success. Any other value shows
										// the header's errMsg and leaves the user on this screen.
										int code = headerObj.getInt("status");
										if (code == 1) {
											JSONObject user = jsonObject.getJSONObject("Data");
											// Per the existing comment, "1" means the phone is
											// bound. Any other value, including "0" or an empty
											// string, takes the validation-code branch below.
											String fstLoginFlag = user.getString("fstLoginFlag");// 手机绑定标识
											if (fstLoginFlag.equals("1")) {
												// Authority is read from the top-level object, not
												// from Data. When it is true the device id must
												// match; when false the match is skipped and the
												// login succeeds directly. Example: Authority true,
												// server imsi "X", device id "Y" gives the refusal
												// toast.
												boolean authority = jsonObject.getBoolean("Authority");// 有无权限
												if (authority) {
													String user_imsi = user.getString("imsi");
													if (user_imsi.equals(imsi)) {
														String userPhone = user.getString("phone");
														String userCUNO = user.getString("CUNO");
														String userName = user.getString("name");
														String userCSRName = user.getString("CSRName");
														String userCSRMobileNO = user.getString("CSRMobileNO");
														String userCSRHrid = user.getString("CSRHrid");
														String userCSRUserId = user.getString("CSRUserId");
														String userCSRBranch = user.getString("CSRBranch");
														// The same eight strings and the Authority flag go
														// to the application fields for this run and to
														// shared preferences for later launches. A missing
														// key in Data throws JSONException and falls into
														// the generic failure toast.
														LshApplication application = (LshApplication) getApplication();// 登录成功后,登录信息写入配置文件
														application.phone = userPhone;
														application.CUNO = userCUNO;
														application.name = userName;
														application.CSRName = userCSRName;
														application.CSRMobileNO = userCSRMobileNO;
														application.CSRHrid = userCSRHrid;
														application.CSRUserId = userCSRUserId;
														application.CSRBranch = userCSRBranch;
														application.authority = authority;
														SharedPreferences.Editor editor = application.getSharedPreferences(LoginActivity.this).edit();
														editor.putString("phone", userPhone);
														editor.putString("CUNO", userCUNO);
														editor.putString("name", userName);
														editor.putString("CSRName", userCSRName);
														editor.putString("CSRMobileNO", userCSRMobileNO);
														editor.putString("CSRHrid", userCSRHrid);
														editor.putString("CSRUserId", userCSRUserId);
														editor.putString("CSRBranch", userCSRBranch);
														editor.putBoolean("Authority", authority);
														editor.commit();
														dialog.dismiss();
														dialog = null;
														Toast.makeText(LoginActivity.this, "登录成功!",
																Toast.LENGTH_SHORT).show();
														// Finishing this activity after starting the next
														// one removes the login screen from the back stack.
														Intent intent = new Intent(LoginActivity.this, ChangePWDActivity.class);
														startActivity(intent);
														LoginActivity.this.finish();// 销毁登陆页面
													} else {
														dialog.dismiss();
														dialog = null;
														Toast.makeText(LoginActivity.this, "只能在指定手机的手机上登陆!",Toast.LENGTH_SHORT).show();
													}
												} else {
													String userPhone = user.getString("phone");
													String userCUNO = user.getString("CUNO");
													String userName = user.getString("name");
													String userCSRName = user.getString("CSRName");
													String userCSRMobileNO = user.getString("CSRMobileNO");
													String userCSRHrid = user.getString("CSRHrid");
													String userCSRUserId = user.getString("CSRUserId");
													String userCSRBranch = user.getString("CSRBranch");
													LshApplication application = (LshApplication) getApplication();// 登录成功后,登录信息写入配置文件
													application.phone = userPhone;
													application.CUNO = userCUNO;
													application.name = userName;
													application.CSRName = userCSRName;
													application.CSRMobileNO = userCSRMobileNO;
													application.CSRHrid = userCSRHrid;
													application.CSRUserId = userCSRUserId;
													application.CSRBranch = userCSRBranch;
													application.authority = authority;
													SharedPreferences.Editor editor = application.getSharedPreferences(LoginActivity.this).edit();
													editor.putString("phone", userPhone);
													editor.putString("CUNO", userCUNO);
													editor.putString("name", userName);
													editor.putString("CSRName", userCSRName);
													editor.putString("CSRMobileNO", userCSRMobileNO);
													editor.putString("CSRHrid", userCSRHrid);
													editor.putString("CSRUserId", userCSRUserId);
													editor.putString("CSRBranch", userCSRBranch);
													editor.putBoolean("Authority", authority);
													editor.commit();
													dialog.dismiss();
													dialog = null;
													Toast.makeText(LoginActivity.this, "登录成功!",Toast.LENGTH_SHORT).show();
													Intent intent = new Intent(LoginActivity.this, ChangePWDActivity.class);
													startActivity(intent);
													LoginActivity.this.finish();// 销毁登陆页面
												}
											} else {
												dialog.dismiss();
												dialog = null;
												// Revealing the rows is what makes the next login
												// click choose the validated endpoint.
												validTop.setVisibility(View.VISIBLE);
												validBottom.setVisibility(View.VISIBLE);
												// Sends only the current account text, not the
												// password, to request a code. Each click sends
												// another request, but the countdown disables the
												// button between them.
												validBtn.setOnClickListener(new View.OnClickListener() {
													@Override
													public void onClick(View v) {
														String phone = account.getText().toString();
														final RequestParams params = new RequestParams();
														params.put("phone", phone);
														apiClient.post(LoginActivity.this, "http://203.0.113.10:8080/lshm_phone_EM/sendValid", params,new JsonHttpResponseHandler() {
																	@Override
																	public void onFailure(Throwable e, String content) {
																		super.onFailure(e, content);
																		Toast.makeText(LoginActivity.this, "网络异常",Toast.LENGTH_SHORT).show();
																	}

																	@Override
																	public void onSuccess(JSONObject jsonObject) {
																		try {
																			JSONObject header = jsonObject.getJSONObject("header");
																			int code = header.getInt("status");
																			// On status 1 the server message is shown and the
																			// countdown starts, which disables the button. Any
																			// other status shows the message and leaves the
																			// button enabled.
																			if (code == 1) {
																				// 发送动态码成功
																				Toast.makeText(LoginActivity.this,header.getString("errMsg"),Toast.LENGTH_SHORT).show();
																				mCountDownTimer.start();
																			} else {
																				Toast.makeText(LoginActivity.this,header.getString("errMsg"),Toast.LENGTH_SHORT).show();
																				return;
																			}
																		} catch (JSONException e) {
																			Toast.makeText(LoginActivity.this, "验证码发送失败",Toast.LENGTH_SHORT).show();
																			e.printStackTrace();
																		}

																	}
																});

													}
												});
												// Runs for 60000 ms with 1000 ms ticks. Each tick
												// shows whole seconds left by integer division: for
												// example, 45300 ms left shows 45. onFinish
												// re-enables the button and restores its prompt
												// text.
												mCountDownTimer = new CountDownTimer(60 * 1000, 1 * 1000) {
													@Override
													public void onFinish() {
														validBtn.setEnabled(true);
														validBtn.setText("点击获取验证码");
													}

													@Override
													public void onTick(
															long millisUntilFinished) {
														validBtn.setEnabled(false);
														validBtn.setText(millisUntilFinished / 1000 + "秒后获取下一次验证码");
													}
												};
											}
										} else {
											// Non-success status: the dialog is closed before
											// errMsg is read. If errMsg is missing, the catch
											// below finds dialog already null.
											dialog.dismiss();
											dialog = null;
											Toast.makeText(LoginActivity.this, headerObj.getString("errMsg"), Toast.LENGTH_SHORT).show();
										}
									} catch (JSONException e) {
										// The status branches dismiss the dialog before reading errMsg.
										if (dialog != null) dialog.dismiss();
										dialog = null;
										Toast.makeText(LoginActivity.this, "登录失败",Toast.LENGTH_SHORT).show();
										e.printStackTrace();
									}
								}
							});
				} else {
					// 调用登录接口
					apiClient.post(LoginActivity.this, "http://203.0.113.10:8080/lshm_phone_EM/login", params,
							new JsonHttpResponseHandler() {
								// The plain-login handlers repeat the validated ones step for
								// step. The only difference in outcome is that success opens
								// MainActivity instead of the password-change screen.
								@Override
								public void onFailure(Throwable e, String content) {
									super.onFailure(e, content);
									dialog.dismiss();
									dialog = null;
									Toast.makeText(LoginActivity.this, "网络异常",
											Toast.LENGTH_SHORT).show();
								}

								@Override
								public void onSuccess(JSONObject jsonObject) {
									Log.e(TAG, jsonObject.toString());
									try {
										JSONObject headerObj = jsonObject
												.getJSONObject("header");
										int code = headerObj.getInt("status");
										if (code == 1) {
											JSONObject user = jsonObject.getJSONObject("Data");
											String fstLoginFlag = user.getString("fstLoginFlag");//手机绑定标识
											// Same bind-flag rule as the validated path: "1"
											// continues to the authority check, and anything else
											// asks for a validation code.
											if (fstLoginFlag.equals("1")) {
												boolean authority = jsonObject.getBoolean("Authority");// 有无权限
												if (authority) {
													String user_imsi = user.getString("imsi");
													if (user_imsi.equals(imsi)) {
														String userPhone = user.getString("phone");
														String userCUNO = user.getString("CUNO");
														String userName = user.getString("name");
														String userCSRName = user.getString("CSRName");
														String userCSRMobileNO = user.getString("CSRMobileNO");
														String userCSRHrid = user.getString("CSRHrid");
														String userCSRUserId = user.getString("CSRUserId");
														String userCSRBranch = user.getString("CSRBranch");
														LshApplication application = (LshApplication) getApplication();// 登录成功后,登录信息写入配置文件
														application.phone = userPhone;
														application.CUNO = userCUNO;
														application.name = userName;
														application.CSRName = userCSRName;
														application.CSRMobileNO = userCSRMobileNO;
														application.CSRHrid = userCSRHrid;
														application.CSRUserId = userCSRUserId;
														application.CSRBranch = userCSRBranch;
														application.authority = authority;
														SharedPreferences.Editor editor = application.getSharedPreferences(LoginActivity.this).edit();
														editor.putString("phone", userPhone);
														editor.putString("CUNO", userCUNO);
														editor.putString("name", userName);
														editor.putString("CSRName", userCSRName);
														editor.putString("CSRMobileNO", userCSRMobileNO);
														editor.putString("CSRHrid", userCSRHrid);
														editor.putString("CSRUserId", userCSRUserId);
														editor.putString("CSRBranch", userCSRBranch);
														editor.putBoolean("Authority", authority);
														editor.commit();
														dialog.dismiss();
														dialog = null;
														Toast.makeText(LoginActivity.this, "登录成功!", Toast.LENGTH_SHORT).show();
														// Only this endpoint leads straight to the main
														// screen, and only after the device-id check passes
														// or Authority is false.
														Intent intent = new Intent(LoginActivity.this, MainActivity.class);
														startActivity(intent);
														LoginActivity.this.finish();// 销毁登陆页面
													} else {
														dialog.dismiss();
														dialog = null;
														Toast.makeText(LoginActivity.this, "只能在指定手机的手机上登陆!", Toast.LENGTH_SHORT).show();
													}
												} else {
													// Without Authority, the device-id comparison is
													// skipped and the user data is stored exactly as in
													// the matched case.
													String userPhone = user.getString("phone");
													String userCUNO = user.getString("CUNO");
													String userName = user.getString("name");
													String userCSRName = user.getString("CSRName");
													String userCSRMobileNO = user.getString("CSRMobileNO");
													String userCSRHrid = user.getString("CSRHrid");
													String userCSRUserId = user.getString("CSRUserId");
													String userCSRBranch = user.getString("CSRBranch");
													//登录成功后,登录信息写入配置文件
													LshApplication application = (LshApplication) getApplication();
													application.phone = userPhone;
													application.CUNO = userCUNO;
													application.name = userName;
													application.CSRName = userCSRName;
													application.CSRMobileNO = userCSRMobileNO;
													application.CSRHrid = userCSRHrid;
													application.CSRUserId = userCSRUserId;
													application.CSRBranch = userCSRBranch;
													application.authority = authority;
													SharedPreferences.Editor editor = application.getSharedPreferences(LoginActivity.this).edit();
													editor.putString("phone", userPhone);
													editor.putString("CUNO", userCUNO);
													editor.putString("name", userName);
													editor.putString("CSRName", userCSRName);
													editor.putString("CSRMobileNO", userCSRMobileNO);
													editor.putString("CSRHrid", userCSRHrid);
													editor.putString("CSRUserId", userCSRUserId);
													editor.putString("CSRBranch", userCSRBranch);
													editor.putBoolean("Authority", authority);
													editor.commit();
													dialog.dismiss();
													dialog = null;
													Toast.makeText(LoginActivity.this, "登录成功!", Toast.LENGTH_SHORT).show();
													Intent intent = new Intent(LoginActivity.this, MainActivity.class);
													startActivity(intent);
													LoginActivity.this.finish();// 销毁登陆页面
												}
											} else {//fstLoginFlag不为1
												dialog.dismiss();
												dialog = null;
												// First contact from a device that is not bound ends
												// here: there is no error toast, only the newly
												// shown code rows.
												validTop.setVisibility(View.VISIBLE);
												validBottom.setVisibility(View.VISIBLE);
												validBtn.setOnClickListener(new View.OnClickListener() {
													@Override
													public void onClick(View v) {
														String phone = account.getText().toString();
														final RequestParams params = new RequestParams();
														params.put("phone", phone);
														apiClient.post(LoginActivity.this,"http://203.0.113.10:8080/lshm_phone_EM/sendValid",params,new JsonHttpResponseHandler() {
																	@Override
																	public void onFailure(Throwable e, String content) {
																		super.onFailure(e, content);
																		Toast.makeText(LoginActivity.this, "网络异常",Toast.LENGTH_SHORT).show();
																	}

																	@Override
																	public void onSuccess(JSONObject jsonObject) {
																		try {
																			JSONObject header = jsonObject.getJSONObject("header");
																			int code = header.getInt("status");
																			if (code == 1) {
																				// 发送动态码成功
																				Toast.makeText(LoginActivity.this,header.getString("errMsg"),Toast.LENGTH_SHORT).show();
																				mCountDownTimer.start();
																			} else {
																				Toast.makeText(LoginActivity.this,header.getString("errMsg"),Toast.LENGTH_SHORT).show();
																				return;
																			}
																		} catch (JSONException e) {
																			Toast.makeText(LoginActivity.this, "验证码发送失败",Toast.LENGTH_SHORT).show();
																			e.printStackTrace();
																		}

																	}
																});

													}
												});
												// A new timer is built on every pass through this
												// branch and assigned to the shared field. onDestroy
												// cancels whichever timer was assigned last.
												mCountDownTimer = new CountDownTimer(60 * 1000, 1 * 1000) {
													@Override
													public void onFinish() {
														validBtn.setEnabled(true);
														validBtn.setText("点击获取验证码");
													}

													@Override
													public void onTick(
															long millisUntilFinished) {
														validBtn.setEnabled(false);
														validBtn.setText(millisUntilFinished / 1000 + "秒后获取下一次验证码");
													}
												};
											}
										} else {
											dialog.dismiss();
											dialog = null;
											Toast.makeText(LoginActivity.this, headerObj.getString("errMsg"), Toast.LENGTH_SHORT).show();
										}
									} catch (JSONException e) {
										// The status branches dismiss the dialog before reading errMsg.
										if (dialog != null) dialog.dismiss();
										dialog = null;
										Toast.makeText(LoginActivity.this, "登录失败",Toast.LENGTH_SHORT).show();
										e.printStackTrace();
									}
								}
							});
				}

			}
		});

	}

	/**
	 * Builds a launcher install-shortcut broadcast carrying the app name, the launcher icon
	 * resource and an intent that reopens this activity.
	 */
	public void createShut() {
		Intent addIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");

		// 快捷方式的标题
		String title = getResources().getString(R.string.app_name);
		// 快捷方式的图标
		Parcelable icon = Intent.ShortcutIconResource.fromContext(LoginActivity.this, R.drawable.ic_launcher);

		// 点击快捷方式时启动登录页面
		Intent myIntent = new Intent(LoginActivity.this, LoginActivity.class);

		addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);

		addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);

		addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, myIntent);

		// The broadcast gets no reply, so the first-launch flag is cleared right after sending,
		// whether or not a launcher acted on it. The shortcut is therefore requested once.
		sendBroadcast(addIntent);

		// 把第一次标识为false处理
		util.setIsFirst(false);
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops pending ticks from updating the button after the activity is gone. The
		// null check covers runs where the code branch never built a timer.
		if (mCountDownTimer != null) mCountDownTimer.cancel();
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Stays true when the home/up item is handled here. Every other item is passed to the
		// superclass, and its result is returned unchanged.
		boolean returnValue = true;
		switch (item.getItemId()) {

		// The home/up item closes this screen instead of going to a parent activity.
		case android.R.id.home:
			this.finish();
			break;

		default: {
			returnValue = super.onOptionsItemSelected(item);
			break;
		}
		}

		return returnValue;
	}

}
