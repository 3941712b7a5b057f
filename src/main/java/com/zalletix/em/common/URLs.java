/*
 * Holds the server endpoint addresses and a connectivity check. Each endpoint is built once, at
 * class load, by joining one of four private base addresses with an operation name: the .asmx
 * service, the Java service, the web service and the dispatch service. Changing a base address
 * moves every endpoint derived from it. The report address is written out in full and is
 * unaffected. isNetworkAvailable is independent of the addresses and needs the
 * ACCESS_NETWORK_STATE permission.
 */
package com.zalletix.em.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.Serializable;

/**
 * 网络接口地址
 */
public class URLs implements Serializable {

	/**
	 * 接口请求基地址
	 */
	private final static String BASE_URL = "http://203.0.113.8:7900/LSHM_Android_Service.asmx/";
	/**
	 * JAVA接口
	 */
	private final static String BASE_URL_java = "http://203.0.113.18:8080/lshm_phone_EM/";
	/**
	 * web接口
	 */
	private final static String BASE_URL_WEB = "http://203.0.113.18:8080/lshm_phone_web/";
	
	/**
	 * 派单接口
	 */
	private final static String BASE_URL_dispatch = "http://203.0.113.18:8080/lshm_phone_dispatch/";
	
	/**
	 * 获取验证码
	 */
	public static final String SEND_VALID = BASE_URL_java + "sendValid";
	
	/**
	 * 检查登录
	 */
	public static final String LOGIN_VALID = BASE_URL_java + "loginValid";
	
	/**
	 * 登录
	 */
	public static final String LOGIN = BASE_URL_java + "login";
	
	/**
	 * 获取维修客户
	 */
	public static final String GET_MACHINE_LIST = BASE_URL_java + "getMachineList";

	/**
	 * 获取日常检查
	 */
	public static final String GET_DAILY_REPORT = BASE_URL_java
			+ "getDailyReport";
	
	/**
	 * 获取S.O.S
	 */
	public static final String CSR_MACHINE_SOS = BASE_URL_WEB
			+ "getCsrMachSOS";
	
	
	
	//修改密码
  public static final String CHANGE_PWD = BASE_URL_java + "changePWD";
	
	/**
	 * Written as a complete address rather than built from a base, so base changes do not reach
	 * it.
	 */
	public static final String ICHART_REPORT = "http://203.0.113.18:8080/LSHMReportServer/report";

	/**
	 * 数据过滤器
	 */
	public static final String GET_BY_SQL = BASE_URL + "GETbySql";
	
	/**
	 * Built on the Java base, while the other customer and parts lookups nearby use the web base.
	 */
	public static final String GET_CSR_BY_CUNO = BASE_URL_java + "getCSRbyCUNO";
	
	/**
	 * S.O.S中的工件
	 */
	public static final String SOS_ELEMENT_PDF = BASE_URL_WEB + "getPdfbyCompart";
	
	/**
	 * 获取零件
	 */
	public static final String GET_PARTS_INFO = BASE_URL_WEB + "getPartsInfo";
	
	/**
	 * 保存零件订单
	 */
	public static final String SAVE_ORDER= BASE_URL_WEB + "saveOrder";
	
	//我的零件订单
	 public static final String GET_ORDER_LIST = BASE_URL_WEB + "getOrderByCsrid";
	 
	 public static final String DEL_PARTORDER = BASE_URL_WEB + "delPartOrder";
	 
	 public static final String GET_PARTORDER_OID = BASE_URL_WEB + "getPartOrderByoid";
	 
	 /**
	  * Reads dispatch messages, and DISPATCH_SEND saves them. Both share the dispatch base with
	  * CHECK_PUSH_USER.
	  */
	 public static final String DISPATCH_INFO = BASE_URL_dispatch + "getDispatchSMS";
	 //查询派单记录
	 public static final String DISPATCH_LIST = BASE_URL_dispatch + "getDispatchListCustByPhone";
	 //查询客户机械
	 public static final String DISPATCH_QUERY_CUSTOM_MACH = BASE_URL_WEB + "getCustomMach";
	 
	 public static final String DISPATCH_SEND = BASE_URL_dispatch + "saveDispatchSMS";
	 
	 public static final String CHECK_PUSH_USER = BASE_URL_dispatch + "checkEMPushUser";
	 
	 /**
	  * The part-order read and save sit on the web base and are separate from SAVE_ORDER and
	  * GET_ORDER_LIST above.
	  */
	 public static final String GET_PART_ORDER = BASE_URL_WEB + "getPartOrder";
	 
	 public static final String SAVE_PART_ORDER = BASE_URL_WEB + "savePartOrder";
	 
	 /* 判断是否有网
	 * context是一个Context（上下文）
	 * 需要权限   android.permission.ACCESS_NETWORK_STATE
	 */
	 public static boolean isNetworkAvailable(Context context) {
	        ConnectivityManager connectivity = (ConnectivityManager) context
	                .getSystemService(Context.CONNECTIVITY_SERVICE);
	        // A missing connectivity service is treated the same as having no network.
	        if (connectivity == null) {
	            return false;
	        } else {
	            // getActiveNetworkInfo returns null when there is no default network.
	            NetworkInfo info = connectivity.getActiveNetworkInfo();
	            if (info != null) {
	                // Only CONNECTED counts. CONNECTING or SUSPENDED fall through to false.
	                if (info.getState() == NetworkInfo.State.CONNECTED) {
	                    return true;
	                }
	            }
	        }
	        return false;
	    }
}
