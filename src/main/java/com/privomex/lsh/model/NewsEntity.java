package com.privomex.lsh.model;

import java.io.Serializable;

/**
 * One news item. Serializable, so it can be passed through Intent extras.
 */
public class NewsEntity implements Serializable {
	/**
	 * All fields are Strings, so the whole object serializes with no extra handling.
	 */
	private String title;
	private String time;
	private String note;
	/**
	 * Shown by SearchNewsAdapter through the image loader, so it must be a full URL.
	 */
	private String img;
	private String content;
	/**
	 * The body with its [img src='…'/img] markers. Written with setContentnew and read with
	 * getContentnews.
	 */
	private String contentnew;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getContentnews() {
		return contentnew;
	}

	public void setContentnew(String contentnew) {
		this.contentnew = contentnew;
	}
}
