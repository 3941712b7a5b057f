/*
 * Shows the "my" tab: one row opens a web page in the browser, and another opens a language picker
 * that stores the choice and relaunches the app. The stored code "0" means English, and "1" or no
 * stored value means Chinese; the label shows this when the screen is created. Picking a language
 * in the popup saves the new code through SharedPreferencesUtils. It then starts the app's launch
 * activity with FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.privomex.lsh.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.privomex.lsh.R;
import com.privomex.lsh.utils.SharedPreferencesUtils;

public class TabMyActivity extends BaseActivity implements View.OnClickListener{
	private LinearLayout gw,pf,zx,yy;
	private TextView titlt_lms,phone_d,phone_z,language;//返回
	private Button phone_but;
	/**
	 * Created each time the language row is tapped. The popup's buttons can only be clicked while
	 * it is showing, so their dismiss calls always have a window to close.
	 */
	private PopupWindow popupWindow;
	private String language_str;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tab_my);
		// Stored language code, or "" when nothing has been saved yet.
		language_str = SharedPreferencesUtils.getParam(getApplicationContext(), "language", "").toString();
		titlt_lms=(TextView) findViewById(R.id.titlt_lms);
		gw=(LinearLayout) findViewById(R.id.gw);
		pf=(LinearLayout) findViewById(R.id.pf);
		zx=(LinearLayout) findViewById(R.id.zx);
		yy=(LinearLayout) findViewById(R.id.yy);
		language=(TextView) findViewById(R.id.language);
		titlt_lms.setOnClickListener(this);
		gw.setOnClickListener(this);
		pf.setOnClickListener(this);
		zx.setOnClickListener(this);
		yy.setOnClickListener(this);
		// Any other stored value leaves the label as the layout sets it.
		if(language_str.equals("0")){
			language.setText("English");
		}else if(language_str.equals("1") || language_str.equals("")){
			language.setText("中文");
		}
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlt_lms:
			TabMyActivity.this.finish();
			break;
		case R.id.gw:
			startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("http://store.example")));
			break;
		case R.id.yy:
		        View contentView = getLayoutInflater().inflate(R.layout.view_language_pop,null);
		        phone_d = (TextView) contentView.findViewById(R.id.phone_d);
		        phone_z = (TextView) contentView.findViewById(R.id.phone_z);       
		        phone_but =  (Button) contentView.findViewById(R.id.phone_but_dsm);
		        // The popup's buttons reuse this activity's onClick and are handled by the cases
		        // below.
		        phone_z.setOnClickListener(this);
		        phone_d.setOnClickListener(this);
		        phone_but.setOnClickListener(this);
		        popupWindow = new PopupWindow(contentView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.party_bg));
		        popupWindow.setOutsideTouchable(false);
		        popupWindow.setFocusable(true);
		        // The second call overrides the first, so with a background set, touching outside
		        // dismisses the popup.
		        popupWindow.setOutsideTouchable(true);
		        // Anchored below the title view and sized to fill the parent.
		        popupWindow.showAsDropDown(titlt_lms, 0, 0);
			break;
		case R.id.phone_z:
		      language.setText("中文");
		      language_str = "1";
		      SharedPreferencesUtils.setParam(getApplicationContext(), "language", language_str);
		      popupWindow.dismiss();
		      // Brings the app back to its launch activity, clearing any activities above it if it
		      // is already in the task.
		      Intent i = getBaseContext().getPackageManager().
	            		getLaunchIntentForPackage( getBaseContext().getPackageName() );
	        	i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        	startActivity(i);
			break;
		case R.id.phone_d:
			  language_str = "0";
			  language.setText("English");
			  SharedPreferencesUtils.setParam(getApplicationContext(), "language", language_str);
			  popupWindow.dismiss();
			  // Same restart as the Chinese case, after storing code "0".
			  Intent i2 = getBaseContext().getPackageManager().
		            		getLaunchIntentForPackage( getBaseContext().getPackageName() );
		        	i2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        	startActivity(i2);
			break;
		case R.id.phone_but_dsm:
			popupWindow.dismiss();
			break;
		default:
			break;
		}
	}
}
