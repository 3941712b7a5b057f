package com.privomex.lsh.model;

/**
 * One entry of the home grid: an icon resource and its title.
 */
public class Category {
	/**
	 * A drawable resource id, passed straight to setImageResource.
	 */
	private int imgRes;
	private String title;

	public int getImgRes() {
		return imgRes;
	}

	public void setImgRes(int imgRes) {
		this.imgRes = imgRes;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
