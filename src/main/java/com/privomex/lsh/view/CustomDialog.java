package com.privomex.lsh.view;

import android.app.Dialog;
import android.content.Context;

/**
 * A dialog with the given theme that shows the given layout.
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int layout, int style) {
		super(context, style);
		// Content is set here, and a tap outside dismisses the dialog.
		setContentView(layout);
		setCanceledOnTouchOutside(true);
	}
}
