/*
 * The buttons change num only through setNum, which updates both the count label and the total
 * view owned by the caller.
 */
package com.zalletix.em.common;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 数量加减控件：[-] 数量 [+]，数量最小为1，每次变化后把 单价×数量 写入总金额控件
 */
public class AddAndSubView extends LinearLayout {

	private int num = 1;
	private TextView numView;
	private TextView totalView;
	private float price;

	public AddAndSubView(Context context, TextView totalView, String price) {
		super(context);
		this.totalView = totalView;
		// Throws NumberFormatException for a non-numeric price and NullPointerException for null,
		// so construction fails.
		this.price = Float.parseFloat(price);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);

		Button subButton = new Button(context);
		subButton.setText("-");
		numView = new TextView(context);
		numView.setGravity(Gravity.CENTER);
		numView.setMinEms(2);
		numView.setText(String.valueOf(num));
		Button addButton = new Button(context);
		addButton.setText("+");

		addView(subButton);
		addView(numView);
		addView(addButton);

		subButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The guard keeps num at 1 or more, so a click at 1 does nothing.
				if (num > 1) {
					setNum(num - 1);
				}
			}
		});
		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setNum(num + 1);
			}
		});
	}

	private void setNum(int num) {
		this.num = num;
		numView.setText(String.valueOf(num));
		// A float times an int, turned into text by concatenation: price "12.5" and num 3 give
		// "37.5". The total view is written only here, so it keeps the caller's text until the
		// first click.
		totalView.setText(price * num + "");
	}

	public int getNum() {
		return num;
	}
}
