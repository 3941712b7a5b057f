/*
 * Checks phone input. validatePhone accepts 11 characters starting with "1", or 11 or 12 starting
 * with "0", without checking that they are digits. isNumber accepts digits only, and also accepts
 * "".
 */
package com.zalletix.em.common.util;

import java.util.regex.Pattern;

public class PhoneUtil {
	/**
	 * 验证电话号码
	 * @return
	 */
	public static Boolean validatePhone(String phonetext){
		if(phonetext.startsWith("1") && phonetext.length()==11 )
			return true;
		if(phonetext.startsWith("0") && (phonetext.length()==11 || phonetext.length() == 12))
			return true;
		
			return false;
	}
	
	/**
	 * 判断是不是全是数字
	 * @param str
	 */
	public static Boolean isNumber(String str){
		Pattern pattern = Pattern.compile("[0-9]*"); 
	    return pattern.matcher(str).matches();   
	}
}
