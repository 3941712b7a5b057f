/*
 * Wraps one private preferences file named by the caller and holding a single isFirstLogin flag,
 * which reads as true until set. setIsFirst commits synchronously.
 */
package com.zalletix.em.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存在指定SharedPreferences文件中的标识
 */
public class SharePreferenceUtil {
	private SharedPreferences sp;

	public SharePreferenceUtil(Context context, String file) {
		sp = context.getSharedPreferences(file, Context.MODE_PRIVATE);
	}

	/**
	 * 是否第一次登录（默认是）
	 */
	public boolean getisFirst() {
		return sp.getBoolean("isFirstLogin", true);
	}

	public void setIsFirst(boolean isFirst) {
		sp.edit().putBoolean("isFirstLogin", isFirst).commit();
	}
}
