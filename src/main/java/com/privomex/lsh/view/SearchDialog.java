package com.privomex.lsh.view;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.privomex.lsh.R;
import com.privomex.lsh.utils.CommonUtil;

/**
 * Opens a full-screen dialog with a search field and a text button whose label follows the field:
 * the cancel string while the field is empty, the determine string once it holds text. The caller
 * attaches its own click handler to that button and reads the query with getsearchkey, so deciding
 * between cancelling and searching is left to that handler.
 */
public class SearchDialog extends Dialog {
	private TextView tv_search;
	private EditText et_search;

	public SearchDialog(Context context, int theme) {
		super(context, R.style.MyDialog);
		init(context);
	}

	public SearchDialog(Context context) {
		super(context, R.style.MyDialog);
		init(context);
	}

	private void init(final Context context) {
		View root = LayoutInflater.from(context).inflate(
				R.layout.search_dialog_layout, null);
		et_search = (EditText) root.findViewById(R.id.et_search);
		tv_search = (TextView) root.findViewById(R.id.tv_search);
		et_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs after every edit, so deleting the last character switches the label back to
				// cancel at once.
				if (CommonUtil.isEmpty(s.toString())) {
					tv_search.setText(context.getResources().getString(R.string.cancel));
				} else {
					tv_search.setText(context.getResources().getString(R.string.determine));
				}
				
			}
		});
		// 获取屏幕宽高
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		@SuppressWarnings("deprecation")
		int scr_width = wm.getDefaultDisplay().getWidth();
		@SuppressWarnings("deprecation")
		int scr_height = wm.getDefaultDisplay().getHeight();

		// Sized to the display's pixel width and height so the dialog covers the screen.
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(scr_width, scr_height);
		getWindow().setGravity(Gravity.CENTER);
		setContentView(root, params);
	}

	public String getsearchkey(){
		// Returns the field's current text, which stays empty until the user types.
		return et_search.getText().toString();
	}
	
	public void setonclicklistener(View.OnClickListener l){
		tv_search.setOnClickListener(l);
	}
	
}
