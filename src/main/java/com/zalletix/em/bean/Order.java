/*
 * Plain data holder for a parts order with only getters and setters. The id is an int, while the
 * total amount is kept as text, so no arithmetic happens here.
 */
package com.zalletix.em.bean;

import java.util.Date;

/**
 * 零件订单
 */
public class Order extends Base {
	private static final long serialVersionUID = 1L;

	private int id;

	private String csrid;

	private String csrname;

	private Date date;

	/**
	 * 订单总金额
	 */
	private String cnt;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCsrid() {
		return csrid;
	}

	public void setCsrid(String csrid) {
		this.csrid = csrid;
	}

	public String getCsrname() {
		return csrname;
	}

	public void setCsrname(String csrname) {
		this.csrname = csrname;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public String getCnt() {
		return cnt;
	}

	public void setCnt(String cnt) {
		this.cnt = cnt;
	}
}
