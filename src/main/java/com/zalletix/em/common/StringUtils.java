/*
 * Unlike CommonUtil.isEmpty, a string of spaces counts as not empty here.
 */
package com.zalletix.em.common;

/**
 * 字符串操作工具类
 */
public class StringUtils {

	/**
	 * 判断字符串是否为null或空串
	 */
	public static boolean isEmpty(String input) {
		return input == null || input.length() == 0;
	}
}
