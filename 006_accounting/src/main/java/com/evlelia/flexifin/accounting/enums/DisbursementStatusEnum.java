/*
 * Defines the disbursement states, each with a display name and an index from 0 to 4 in
 * declaration order.
 */
package com.evlelia.flexifin.accounting.enums;

public enum DisbursementStatusEnum {
	
	Available(0, "Available"),
	Claimed(1, "Claimed"),
	Processed(2, "Processed"),
	Failed(3,"Failed"),
	Replaced(4, "Replaced");
	
	private final int index;
	private final String name;
	
	private DisbursementStatusEnum(int index, String name) {
		this.index = index;
		this.name = name;
	}
	
	/**
	 * This matches ordinal() for each constant.
	 */
	public int getIndex() {
		return index;
	}
}
