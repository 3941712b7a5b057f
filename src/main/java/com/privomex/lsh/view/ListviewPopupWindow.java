package com.privomex.lsh.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.privomex.lsh.R;
import com.privomex.lsh.adapter.PopWinListViewAdapter;
import com.privomex.lsh.model.Country;

import java.util.List;

/**
 * Shows a list of Country entries in a popup as wide as the screen and as tall as its content,
 * leaving the caller to place it and to handle item taps through setitemclicklistener. The popup
 * takes focus, and a touch released on its own content above the list closes it.
 */
public class ListviewPopupWindow extends PopupWindow {
	private Activity context;
	private View rootview;
	private ListView listview;
	private PopWinListViewAdapter adapter;
	private int viewid;
	private List<Country> countrylist;

	public ListviewPopupWindow(final Activity context, List<Country> countrylist, int viewid) {
		super(context);
		this.context = context;
		this.viewid = viewid;
		this.countrylist = countrylist;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootview = inflater.inflate(R.layout.listviewpopupwindow_layout, null);
		listview = (ListView) rootview.findViewById(R.id.listview);
		adapter = new PopWinListViewAdapter(context, countrylist);
		listview.setAdapter(adapter);
		listview.setSelector(new ColorDrawable(Color.GRAY));

		@SuppressWarnings("deprecation")
		int w = context.getWindowManager().getDefaultDisplay().getWidth();
		this.setContentView(rootview);
		this.setWidth(w);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		// A non-null background, here a transparent one, together with focusable is what lets
		// PopupWindow close on a touch outside its window.
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		// 设置popupwindow的背景
		this.setBackgroundDrawable(dw);
		// 为popupwindow点击外部出消失设置一个触摸监听
		rootview.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The list's top is measured on each touch in rootview's coordinates, like
				// event.getY(); a release at y = 20 with the list starting at 80 dismisses the
				// popup.
				int listTop = rootview.findViewById(R.id.listview).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < listTop) {
						dismiss();
					}
				}
				// Every touch on rootview is consumed, whether or not it dismisses the popup.
				return true;
			};
		});
	}

	/**
	 * 设置ListView列表的点击监听者
	 * 
	 * @param l
	 */
	public void setitemclicklistener(AdapterView.OnItemClickListener l) {
		listview.setOnItemClickListener(l);
	}

}
