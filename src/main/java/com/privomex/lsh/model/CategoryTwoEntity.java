/*
 * Holds one second-level category, an id and a title; the title is what child rows of the category
 * menu display.
 */
package com.privomex.lsh.model;

/**
 *  二级分类
 */
public class CategoryTwoEntity {
	private String id;
	private String titel;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitel() {
		return titel;
	}

	public void setTitel(String titel) {
		this.titel = titel;
	}
}
