package com.privomex.lsh.model;

/**
 * One product of a product tab. imgs and pdfs are single "|"-joined strings.
 */
public class Product {
	private String id;
	private String title;
	private String img;
	/**
	 * imgs and pdfs hold several entries in one string. Split them on "\\|", since a bare "|" is a
	 * regex alternation. For example, "a.jpg|b.jpg" gives two entries.
	 */
	private String imgs;
	private String pdfs;
	private String content;

	public void setId(String id) {
		this.id = id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public void setImgs(String imgs) {
		this.imgs = imgs;
	}

	public void setPdfs(String pdfs) {
		this.pdfs = pdfs;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
