/*
 * Holds a top-level category with a title, CategoryTwoEntity2 children and an expanded flag, and
 * getinstance builds a filled placeholder entry.
 */
package com.privomex.lsh.model;

import java.util.ArrayList;
import java.util.List;

/**
 *  一级分类
 */
public class CategoryOneEntity2 {
	private String titel;
	private List<CategoryTwoEntity2> childlist;

	/**
	 * Starts false, and only setExpand changes it.
	 */
	private boolean isExpand = false;

	public List<CategoryTwoEntity2> getChildlist() {
		return childlist;
	}

	public void setChildlist(List<CategoryTwoEntity2> childlist) {
		this.childlist = childlist;
	}

	public String getTitel() {
		return titel;
	}

	public void setTitel(String titel) {
		this.titel = titel;
	}

	public boolean isExpand() {
		return isExpand;
	}

	public void setExpand(boolean isExpand) {
		this.isExpand = isExpand;
	}
	
	/**
	 * Sets title "1", leaves isExpand false and adds five children, each from its own
	 * CategoryTwoEntity2.getinstance() call.
	 */
	public static CategoryOneEntity2 getinstance(){
		CategoryOneEntity2 entity = new CategoryOneEntity2();
		entity.setTitel("1");
		List<CategoryTwoEntity2> childlist = new ArrayList<CategoryTwoEntity2>();
		for(int i=0;i<5;i++){
		childlist.add(CategoryTwoEntity2.getinstance());
		}
		entity.setChildlist(childlist);
		return entity;
	}
}
