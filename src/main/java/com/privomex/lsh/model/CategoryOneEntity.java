/*
 * Holds one top-level category: an id, a title, a list of CategoryTwoEntity children and an
 * expanded flag, with getinstance building a placeholder entry.
 */
package com.privomex.lsh.model;

import java.util.ArrayList;
import java.util.List;

/**
 *  一级分类
 */
public class CategoryOneEntity {
	private String id;
	private String title;
	private List<CategoryTwoEntity> childlist;
	
	/**
	 * Starts false and changes only through setExpand.
	 */
	private boolean isExpand = false;


	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public List<CategoryTwoEntity> getChildlist() {
		return childlist;
	}

	public void setChildlist(List<CategoryTwoEntity> childlist) {
		this.childlist = childlist;
	}

	/**
	 * The getTitel and setTitel pair reads and writes the field title.
	 */
	public String getTitel() {
		return title;
	}

	public void setTitel(String titel) {
		this.title = titel;
	}

	public boolean isExpand() {
		return isExpand;
	}

	public void setExpand(boolean isExpand) {
		this.isExpand = isExpand;
	}

	/**
	 * Sets title "1" and an empty, mutable child list, while id stays null.
	 */
	public static CategoryOneEntity getinstance(){
		CategoryOneEntity entity = new CategoryOneEntity();
		entity.setTitel("1");
		List<CategoryTwoEntity> childlist = new ArrayList<CategoryTwoEntity>();
		entity.setChildlist(childlist);
		return entity;
	}
}
