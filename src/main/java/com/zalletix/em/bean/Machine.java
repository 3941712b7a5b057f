/*
 * Serializable holder for a machine's number, type and category strings. It has plain getters and
 * setters with no checks, and every field starts as null.
 */
package com.zalletix.em.bean;

public class Machine extends Base{
	/**
	 * Fixes the stream version so stored forms stay readable when fields change; the id is checked
	 * per class, so sharing User's value does not matter.
	 */
	private static final long serialVersionUID = -3756812423907056874L;
	private String machineNO;
	
	private String machineType;
	
	private String machineCategory;

	public String getMachineNO() {
		return machineNO;
	}

	public void setMachineNO(String machineNO) {
		this.machineNO = machineNO;
	}

	public String getMachineType() {
		return machineType;
	}

	public void setMachineType(String machineType) {
		this.machineType = machineType;
	}

	public String getMachineCategory() {
		return machineCategory;
	}

	public void setMachineCategory(String machineCategory) {
		this.machineCategory = machineCategory;
	}

	
}
