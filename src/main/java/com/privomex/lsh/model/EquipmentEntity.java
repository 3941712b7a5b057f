/*
 * Pairs an image name with a description text, and getinstance returns an entry whose fields are
 * fixed literals.
 */
package com.privomex.lsh.model;

public class EquipmentEntity {
	/**
	 * getinstance stores a bare file name here, "001.jpg".
	 */
	private String img;
	private String describe;

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	/**
	 * Each call returns a new instance with the same describe literal and img "001.jpg", so
	 * changing one instance leaves the others as they were.
	 */
	public static EquipmentEntity getinstance() {
		EquipmentEntity entity = new EquipmentEntity();
		entity.setDescribe("\ufffd\ufffd\ufffd\ufffd\u01a4\ufffd\u0634\ufffd\ufffd\ufffd\u0177\ufffd\ufffd\ufffd\ufffd\u03f5\u0373\u022b\ufffd\ufffd\ufffd\u0732\ufffd\u03bb\ufffd\u06b5\u00b9\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u04aa\ufffd\ufffd\ufffd\ufffdcat\u01b7\ufffd\u01ba\ufffdmak\u01b7\ufffd\u01b4\ufffd\ufffd\u00f2\ufffd\u01b7\ufffd\ufffd\u022b\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u06fa\ufffd\ufffd\u01b9\ufffd\uedaf\ufffd\ufffdCNSP\ufffd\ufffd\u022b\ufffd\ufffd\ufffd\ufffd\ufffd\u0433\ufffd\ufffd\ufffd2100\ufffd\ufffd\ufffd\u013e\ufffd\ufffd\ufffd\ufffd\ufffd");
		entity.setImg("001.jpg");
		return entity;
	}
}
