/*
 * Plain data holder for one job opening, with every field stored as a string. RecruitAdapter2
 * shows office, dept, location and number in each row.
 */
package com.privomex.lsh.model;

/**
 * 招聘: one job opening.
 */
public class Recruit {
	/** 职位 */
	private String office;
	/**
	 * Shown in the row after the department label from resources.
	 */
	private String dept;
	private String location;
	/**
	 * Number of openings, kept as text and shown without parsing.
	 */
	private String number;
	/** 截止时间 */
	private String time;
	/** 招聘方式 */
	private String way;
	/** 职责 (HTML) */
	private String duty;

	public String getOffice() {
		return office;
	}

	public void setOffice(String office) {
		this.office = office;
	}

	public String getDept() {
		return dept;
	}

	public void setDept(String dept) {
		this.dept = dept;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setWay(String way) {
		this.way = way;
	}

	public String getDuty() {
		return duty;
	}

	public void setDuty(String duty) {
		this.duty = duty;
	}
}
