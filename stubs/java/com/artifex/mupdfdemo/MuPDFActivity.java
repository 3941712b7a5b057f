/*
 * Stand-in for the MuPDF viewer's MuPDFActivity: renders nothing. It takes the file named by the
 * Intent's data Uri (a plain file path) and shows the file's name.
 */
package com.artifex.mupdfdemo;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class MuPDFActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView name = new TextView(this);
		int padding = (int) (16 * getResources().getDisplayMetrics().density);
		name.setPadding(padding, padding, padding, padding);
		name.setText(getIntent().getData().getLastPathSegment());
		setContentView(name);
	}
}
