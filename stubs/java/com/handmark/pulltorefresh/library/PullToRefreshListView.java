/*
 * Stand-in for the PullToRefresh library's PullToRefreshListView: a PullToRefreshBase around a
 * ListView. The refresh header is the ListView's first header row, so item positions passed to
 * listeners are ListView positions, the first item being row 1.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context) {
		this(context, null);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs, new ListView(context));
		getRefreshableView().addHeaderView(mHeader, null, false);
	}

	@Override
	protected boolean isReadyForPullStart() {
		ListView list = getRefreshableView();
		// As in the library: <= 1, because the collapsed header row may not be laid out, and then
		// row 1 is the first one shown.
		return list.getFirstVisiblePosition() <= 1
				&& (list.getChildCount() == 0 || list.getChildAt(0).getTop() >= list.getListPaddingTop());
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}
}
