/*
 * Holds a login-info key string and two integer codes named for a contacts request and result.
 */
package com.zalletix.em.common;

public class Constants {
	public static final String LOGININFO = "LoginInfo";
	public static final int CONTACTS_REQUEST_CODE = 10000;
    public static final int CONTACTS_RESULT_CODE = 10001;
}
