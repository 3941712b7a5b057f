/*
 * Plain data holder for one branch office entry. It keeps the title, phone, address and
 * coordinates as strings, plus an expand flag for the contact list that starts false.
 */
package com.privomex.lsh.model;

/**
 *  二级分类: one branch office, with its expand state in the contact list.
 */
public class CategoryTwoEntity2 {
	private String titel;
	private String tel;
	private String address;
	/**
	 * Latitude and longitude are kept as text, so callers must parse them to get numbers.
	 */
	private String lat;
	private String lng;

	/**
	 * Not part of the office data. Every new instance starts collapsed.
	 */
	private boolean isExpand = false;

	public String getTitel() {
		return titel;
	}

	public void setTitel(String titel) {
		this.titel = titel;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public boolean isExpand() {
		return isExpand;
	}

	public void setExpand(boolean isExpand) {
		this.isExpand = isExpand;
	}

	/**
	 * Builds a sample with title "1".
	 */
	public static CategoryTwoEntity2 getinstance(){
		// Every field other than the title stays null, and isExpand stays false.
		CategoryTwoEntity2 entity = new CategoryTwoEntity2();
		entity.setTitel("1");
		return entity;
	}
}
