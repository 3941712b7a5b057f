/*
 * A plain data row for a flattened parts tree, not a View despite its name, and unlike the other
 * beans it does not extend Base. Each node points at its parent by id string, carries its depth in
 * level, and flags whether it has children and whether it is expanded. Its type is a plain int
 * that nothing here limits to the documented values.
 */
package com.zalletix.em.bean;

/**
 * 零件树中的一个节点（一行）
 */
public class PartsTreeListView {

	private String id;

	private String parent;

	private String partsNo;

	private String desc;

	private String price;

	private String sos;

	/**
	 * 库存
	 */
	private String kucun;

	private int level;

	private boolean mhasChild;

	private boolean expanded;

	/**
	 * 0:价格库存行 1:零件行
	 */
	private int type;

	private int column;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getParent() {
		return parent;
	}

	public void setParent(String parent) {
		this.parent = parent;
	}

	public String getPartsNo() {
		return partsNo;
	}

	public void setPartsNo(String partsNo) {
		this.partsNo = partsNo;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getSos() {
		return sos;
	}

	public void setSos(String sos) {
		this.sos = sos;
	}

	public String getKucun() {
		return kucun;
	}

	public void setKucun(String kucun) {
		this.kucun = kucun;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public boolean isMhasChild() {
		return mhasChild;
	}

	public void setMhasChild(boolean mhasChild) {
		this.mhasChild = mhasChild;
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getColumn() {
		return column;
	}

	public void setColumn(int column) {
		this.column = column;
	}
}
