package com.privomex.lsh.model;

import java.io.Serializable;

/**
 * A sub-item with its title, first image URL and HTML content. Serializable, so it can be passed
 * through Intent extras.
 */
public class Model implements Serializable {
	/**
	 * All fields are Strings, so the whole object serializes with no extra handling.
	 */
	private String id;
	private String title;
	/**
	 * Passed as it is to the image loader, so it must be a full URL.
	 */
	private String images;
	private String content;

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImages() {
		return images;
	}

	public void setImages(String images) {
		this.images = images;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
