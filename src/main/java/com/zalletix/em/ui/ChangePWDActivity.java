/*
 * Screen for changing the signed-in user's password. It checks the three fields locally, then
 * posts phone, current password and new password to the change-password endpoint and reads the
 * JSON header of the reply. The progress dialog in the dialog field is shown before the request
 * and cleared in each response path; onDestroy closes it if the screen goes away first. On status
 * 1 the screen finishes; otherwise the server's errMsg is shown.
 */
package com.zalletix.em.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.privomex.lsh.R;
import com.privomex.lsh.appliction.LshApplication;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zalletix.em.common.ApiClient;
import com.zalletix.em.common.URLs;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码
 *
 */
@SuppressLint("NewApi") 
public class ChangePWDActivity extends BaseActionBarActivity{
	ActionBar actionBar = null;
	EditText pwd, new_pwd, confirm_pwd;
	Button submit_btn;
	
	
	private final static String TAG = "lsh.em-ChangPWDActivity";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_pwd);
		actionBar = getSupportActionBar();
		actionBar.setTitle("修改密码");
		actionBar.setDisplayHomeAsUpEnabled(true);
		pwd = (EditText)findViewById(R.id.pwd);
		new_pwd = (EditText)findViewById(R.id.new_pwd);
		confirm_pwd = (EditText)findViewById(R.id.confirm_pwd);
		submit_btn = (Button)findViewById(R.id.submit_btn);
		submit_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}
	
	/**
	 * 提交
	 */
	protected void submit() {
		String pwdt = pwd.getText().toString().trim();
		String new_pwdt = new_pwd.getText().toString().trim();
		String confirm_pwdt = confirm_pwd.getText().toString().trim();
		// Checks run in order and stop at the first failure. Lengths are taken after trim, so
		// spaces do not count toward six. For example, current "abc123" and new "abc123" pass both
		// length checks and are rejected as identical.
		if(pwdt.length()<6){
			Toast.makeText(this, "当前密码位数不对", Toast.LENGTH_SHORT).show();
		}else if(new_pwdt.length()<6){
			Toast.makeText(this, "新密码不能少于6位", Toast.LENGTH_SHORT).show();
		}else if(pwdt.equals(new_pwdt)){
			Toast.makeText(this, "新密码不能和当前密码相同", Toast.LENGTH_SHORT).show();
		}else if(!confirm_pwdt.equals(new_pwdt)){
			Toast.makeText(this, "确认密码与新密码不一致", Toast.LENGTH_SHORT).show();
		}else{
			final ApiClient apiClient = new ApiClient();
			// Not cancelable, so it stays up until a response callback or onDestroy dismisses it.
			dialog = ProgressDialog.show(this,
					null, "提交中...", true, false, new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
						}
					});
			RequestParams params = new RequestParams();
			LshApplication application = ((LshApplication)getApplication());
			String phone = application.getPhone();
			// Falls back to the stored "phone" value when the application's phone is null or
			// empty.
			if(phone == null || "".equals(phone)) phone = application.getData("phone");
			params.put("phone", phone);
			params.put("pwd", pwdt);
			params.put("new_pwd", new_pwdt);
			// The request runs asynchronously. submit returns right after posting, and the result
			// arrives in the handler below.
			apiClient.post(this, URLs.CHANGE_PWD, params,new JsonHttpResponseHandler(){
				
				public void onStart() {
					super.onStart();
				};
				
				public void onFinish() {
					super.onFinish();
				};
				
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
					// The field is nulled after dismissing so that onDestroy does not dismiss it a
					// second time.
					dialog.dismiss(); dialog = null;
					Toast.makeText(ChangePWDActivity.this, "onFailure修改失败", Toast.LENGTH_SHORT).show();
				};
				
				@Override
				public void onSuccess(JSONObject jsonObject) {
					Log.e(TAG, jsonObject.toString());
					try {
						JSONObject header = jsonObject.getJSONObject("header");
						// Only status 1 is success. A missing header or status throws before any
						// dismiss and lands in the catch with the dialog still set.
						if(header.getInt("status")==1){
							dialog.dismiss(); dialog = null;
							Toast.makeText(ChangePWDActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
							ChangePWDActivity.this.finish();
						}else{
							dialog.dismiss(); dialog = null;
							Toast.makeText(ChangePWDActivity.this, header.getString("errMsg"), Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						// The null check covers a reply with a non-1 status but no errMsg. That
						// dismisses and nulls the dialog before getString throws, so dialog is
						// null by the time this catch runs.
						if (dialog != null) dialog.dismiss(); dialog = null;
						Toast.makeText(ChangePWDActivity.this, "JSONException修改失败", Toast.LENGTH_SHORT).show();
						e.printStackTrace();
					}
				}
				
			});
		}
		
	}
	protected MenuItem refreshItem;
	 
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating anything, so the action bar shows only the up arrow.
		return true;
	}
	MenuItem refresh_item;
	
	private ProgressDialog dialog;
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean b = true;
		switch (item.getItemId()) {
		// Up starts MainActivity as a new launch instead of finishing, so this screen stays in the
		// back stack beneath it.
		case android.R.id.home:
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			break;
		default:
			b = super.onOptionsItemSelected(item);
			break;
		}
		return b;
	}
	
	@Override
	 public void onDestroy() {
		// Closes a progress dialog that is still showing when the screen is destroyed mid-request.
		if (dialog != null) dialog.dismiss();
		super.onDestroy();
	 }
}
