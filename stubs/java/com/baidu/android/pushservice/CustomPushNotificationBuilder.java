/*
 * Stand-in for the Baidu push SDK's CustomPushNotificationBuilder: a plain value that keeps the
 * notification layout, view ids, flags, defaults and icons it is given.
 */
package com.baidu.android.pushservice;

import android.content.Context;

public class CustomPushNotificationBuilder {

	private final int mLayoutId;
	private final int mIconViewId;
	private final int mTitleViewId;
	private final int mTextViewId;
	private int mNotificationFlags;
	private int mNotificationDefaults;
	private int mStatusbarIcon;
	private int mLayoutDrawable;

	public CustomPushNotificationBuilder(Context context, int layoutId, int iconViewId, int titleViewId, int textViewId) {
		mLayoutId = layoutId;
		mIconViewId = iconViewId;
		mTitleViewId = titleViewId;
		mTextViewId = textViewId;
	}

	public void setNotificationFlags(int flags) {
		mNotificationFlags = flags;
	}

	public void setNotificationDefaults(int defaults) {
		mNotificationDefaults = defaults;
	}

	public void setStatusbarIcon(int icon) {
		mStatusbarIcon = icon;
	}

	public void setLayoutDrawable(int drawable) {
		mLayoutDrawable = drawable;
	}

	public int getLayoutId() {
		return mLayoutId;
	}

	public int getIconViewId() {
		return mIconViewId;
	}

	public int getTitleViewId() {
		return mTitleViewId;
	}

	public int getTextViewId() {
		return mTextViewId;
	}

	public int getNotificationFlags() {
		return mNotificationFlags;
	}

	public int getNotificationDefaults() {
		return mNotificationDefaults;
	}

	public int getStatusbarIcon() {
		return mStatusbarIcon;
	}

	public int getLayoutDrawable() {
		return mLayoutDrawable;
	}
}
