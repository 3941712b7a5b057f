/*
 * Plain getter and setter holder for one cart line, with no logic of its own. cnt is an int while
 * price is text, and address, date and state are stored as given. The two int keys oid and orderid
 * are of the same type as Order's id, so a line can be matched to its order by number.
 */
package com.zalletix.em.bean;

import java.util.Date;

/**
 * 购物车中的零件（订单行）
 */
public class PartOrder extends Base {
	private static final long serialVersionUID = 1L;

	private String pano20;

	private String sos1;

	private int cnt;

	private String price;

	private String address;

	private Date date;

	private String state;

	/**
	 * 所属订单
	 */
	private int oid;

	/**
	 * 购物车行号
	 */
	private int orderid;

	public String getPano20() {
		return pano20;
	}

	public void setPano20(String pano20) {
		this.pano20 = pano20;
	}

	public String getSos1() {
		return sos1;
	}

	public void setSos1(String sos1) {
		this.sos1 = sos1;
	}

	public int getCnt() {
		return cnt;
	}

	public void setCnt(int cnt) {
		this.cnt = cnt;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public int getOid() {
		return oid;
	}

	public void setOid(int oid) {
		this.oid = oid;
	}

	public int getOrderid() {
		return orderid;
	}

	public void setOrderid(int orderid) {
		this.orderid = orderid;
	}
}
