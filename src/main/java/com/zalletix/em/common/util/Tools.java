/*
 * Trims surrounding whitespace from a machine number, and a null argument throws
 * NullPointerException.
 */
package com.zalletix.em.common.util;

public class Tools {

	/**
	 * 去掉机器号前后的空格，得到真实机器号
	 */
	public static String getTrueMachineNO(String machineNO) {
		return machineNO.trim();
	}
}
