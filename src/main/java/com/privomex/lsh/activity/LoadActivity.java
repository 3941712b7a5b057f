/*
 * Splash screen that sends the first launch straight to GuideActivity and, on later launches,
 * opens HomeActivity after a two-second delay, finishing itself in both cases.
 */
package com.privomex.lsh.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.privomex.lsh.R;
import com.privomex.lsh.utils.SharedPreferencesUtils;

public class LoadActivity extends Activity{
	private boolean isFirst;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageView iv = new ImageView(this);
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		iv.setImageResource(R.drawable.wel1);
		setContentView(iv);
		
		// The flag defaults to true, so a fresh install takes the guide path; it is cleared before
		// leaving, so the guide shows only once.
		isFirst = (Boolean) SharedPreferencesUtils.getParam(this, "isFirst", true);
		if(isFirst){
			SharedPreferencesUtils.setParam(this, "isFirst", false);
			startActivity(new Intent(this, GuideActivity.class));
			finish();
		}else{
			iv.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					// Not once the user has left the splash screen with back.
					if (isFinishing()) {
						return;
					}
					startActivity(new Intent(LoadActivity.this, HomeActivity.class));
					finish();
				}
			}, 2000);
		}
	}
}
