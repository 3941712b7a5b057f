package com.privomex.lsh.model;

import java.util.List;

/**
 * One product category, filled by Gson from the keys "tittle" and "list". isand is not in the
 * JSON: "1" marks the selected category, "0" the others.
 */
public class ProductList {
	private String tittle;
	private List<list> list;
	/**
	 * Gson leaves this null, because the key is absent from the JSON, until setIsand fills it in.
	 */
	private String isand;

	public String getTittle() {
		return tittle;
	}

	public List<list> getList() {
		return list;
	}

	public String getIsand() {
		return isand;
	}

	public void setIsand(String isand) {
		this.isand = isand;
	}
}
