package com.privomex.lsh.model;

/**
 * 工作类型: an id and its name. An empty id stands for "all".
 */
public class WorkType {
	/**
	 * The id is a string, so compare it with equals.
	 */
	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
