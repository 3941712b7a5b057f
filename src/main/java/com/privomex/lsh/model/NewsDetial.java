package com.privomex.lsh.model;

/**
 * One piece of a news body: type "0" is text, "1" an image marker, "2" a video marker.
 */
public class NewsDetial {
	/**
	 * The type codes are strings, so compare them with equals, e.g. "1".equals(type).
	 */
	private String type;
	private String content;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
