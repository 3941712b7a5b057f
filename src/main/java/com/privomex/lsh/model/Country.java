package com.privomex.lsh.model;

/**
 * A key and the text shown for it, e.g. a message type id and its name.
 */
public class Country {
	private String key;
	/**
	 * The text that PopWinListViewAdapter shows for each row.
	 */
	private String value;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
