/*
 * Stand-in for the PullToRefresh library's PullToRefreshBase: a vertical LinearLayout holding
 * the refreshable view and a small header TextView. Dragging down while the refreshable view is
 * at its top and letting go past a threshold shows the header as refreshing and calls the
 * listener's onPullDownToRefresh; onRefreshComplete() ends the refresh. The header labels
 * follow the locale (Chinese or English), as the library's own resources do.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		/**
		 * The library also has other modes, such as PULL_FROM_END and BOTH; this stub keeps only
		 * this one.
		 */
		PULL_FROM_START
	}

	public interface OnRefreshListener2<V extends View> {

		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		/**
		 * Never called by this stub, which pulls only from the start; the library calls it on a
		 * pull from the end.
		 */
		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/** How far, in dp, the finger must drag down for a release to refresh. */
	private static final int PULL_THRESHOLD_DP = 60;

	private final T mRefreshableView;
	/** Shown only while pulling or refreshing; collapsed to no height otherwise. */
	protected final TextView mHeader;
	private final int mTouchSlop;
	private final float mThreshold;
	private OnRefreshListener2<T> mListener;
	private boolean mRefreshing;
	private boolean mPulling;
	private float mDownY;

	protected PullToRefreshBase(Context context, AttributeSet attrs, T refreshableView) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mRefreshableView = refreshableView;
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mThreshold = PULL_THRESHOLD_DP * getResources().getDisplayMetrics().density;
		mHeader = new TextView(context);
		mHeader.setGravity(Gravity.CENTER);
		int padding = (int) (8 * getResources().getDisplayMetrics().density);
		mHeader.setPadding(padding, padding, padding, padding);
		showHeader(null);
	}

	/** Whether the refreshable view is scrolled to its top, so that a drag down is a pull. */
	protected abstract boolean isReadyForPullStart();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	/** Pulling from the start is the only mode, and the one this view always has. */
	public void setMode(Mode mode) {
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mListener = listener;
	}

	public void onRefreshComplete() {
		mRefreshing = false;
		showHeader(null);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mPulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			mPulling = startsPull(ev);
			break;
		}
		return mPulling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mPulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mPulling) {
				mPulling = startsPull(ev);
			}
			if (mPulling) {
				showHeader(ev.getY() - mDownY >= mThreshold
						? label("松开刷新", "Release to refresh")
						: label("下拉刷新", "Pull to refresh"));
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mPulling && ev.getY() - mDownY >= mThreshold) {
				mRefreshing = true;
				showHeader(label("正在刷新…", "Refreshing…"));
				if (mListener != null) {
					mListener.onPullDownToRefresh(this);
				}
			} else if (mPulling) {
				showHeader(null);
			}
			mPulling = false;
			break;
		case MotionEvent.ACTION_CANCEL:
			if (mPulling) {
				showHeader(null);
			}
			mPulling = false;
			break;
		}
		return true;
	}

	private boolean startsPull(MotionEvent ev) {
		return !mRefreshing && isReadyForPullStart() && ev.getY() - mDownY > mTouchSlop;
	}

	/** Shows the header with the given text, or collapses it when the text is null. */
	private void showHeader(String text) {
		if (text == null) {
			mHeader.setText("");
			mHeader.setHeight(0);
		} else {
			mHeader.setText(text);
			mHeader.setMinHeight(0);
			mHeader.setMaxHeight(Integer.MAX_VALUE);
		}
	}

	private String label(String chinese, String english) {
		return "zh".equals(getResources().getConfiguration().locale.getLanguage()) ? chinese : english;
	}
}
