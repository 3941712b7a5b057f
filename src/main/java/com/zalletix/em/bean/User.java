/*
 * Serializable account record built from an hrid and a password. Display name and phone start as
 * null and are filled in later through setters, which do no checks.
 */
package com.zalletix.em.bean;

public class User extends Base {
	private static final long serialVersionUID = -3756812423907056874L;

	private String User_DspName;

	/**
	 * The "0" never survives construction, because the only constructor overwrites it, even when
	 * null is passed.
	 */
	private String hrid = "0";

	private String pwd;

	private String User_phone;

	public User(String hrid, String pwd) {
		this.hrid = hrid;
		this.pwd = pwd;
	}

	public String getUser_DspName() {
		return User_DspName;
	}

	public void setUser_DspName(String user_DspName) {
		User_DspName = user_DspName;
	}

	public String getHrid() {
		return hrid;
	}

	public void setHrid(String hrid) {
		this.hrid = hrid;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getUser_phone() {
		return User_phone;
	}

	public void setUser_phone(String user_phone) {
		User_phone = user_phone;
	}

}
