/*
 * Shows the text from the launching Intent's "pushresult" extra in the push_textview of
 * push_result_layout, set once in onCreate.
 */
package com.privomex.lsh.baidutui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.privomex.lsh.R;

public class PushResultActivity extends Activity {

	private TextView push_textview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.push_result_layout);
		push_textview = (TextView) findViewById(R.id.push_textview);
		Intent intent = getIntent();
		// If the extra is absent, getStringExtra returns null and the view shows no text.
		String pushresult = intent.getStringExtra("pushresult");
		intent.getStringExtra("customContentString");
		push_textview.setText(pushresult);
	}
}
