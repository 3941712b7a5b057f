/*
 * Focus changes and text edits both route through setClearIconVisible, which swaps only the right
 * compound drawable. onTouchEvent treats a touch-up on that drawable as a clear.
 */
package com.privomex.lsh.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.privomex.lsh.R;

/**
 * An EditText with a clear icon on the right, shown while it has focus and text. Tapping the icon
 * clears the text.
 */
public class ClearEditText extends EditText implements View.OnFocusChangeListener, TextWatcher {
	private Drawable mClearDrawable;
	private boolean hasFoucs;

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		mClearDrawable = getCompoundDrawables()[2];
		if (mClearDrawable == null) {
			mClearDrawable = getResources().getDrawable(R.drawable.view_clear);
		}
		// A 24 dp square, for example 48 px at density 2. Bounds must be set here because
		// setCompoundDrawables uses them as given.
		int size = (int) (24 * getResources().getDisplayMetrics().density);
		mClearDrawable.setBounds(0, 0, size, size);
		setClearIconVisible(false);
		setOnFocusChangeListener(this);
		addTextChangedListener(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
			// The hit area starts where the right padding plus drawable begins and ends where the
			// plain right padding starts. With width 400, total right padding 60 and padding 10, x
			// must fall between 340 and 390.
			boolean touchable = event.getX() > (getWidth() - getTotalPaddingRight())
					&& event.getX() < (getWidth() - getPaddingRight());
			if (touchable) {
				// Clearing fires onTextChanged, which hides the icon again while focused. The
				// event still goes to super afterwards.
				setText("");
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		this.hasFoucs = hasFocus;
		setClearIconVisible(hasFocus && getText().length() > 0);
	}

	private void setClearIconVisible(boolean visible) {
		Drawable right = visible ? mClearDrawable : null;
		setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Without focus the icon stays hidden, as onFocusChange left it.
		if (hasFoucs) {
			setClearIconVisible(s.length() > 0);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
