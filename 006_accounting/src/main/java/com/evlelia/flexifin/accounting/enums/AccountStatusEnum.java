/*
 * Defines the account lifecycle states. Each state carries a fixed integer index from 0 to 7 and a
 * display name.
 */
package com.evlelia.flexifin.accounting.enums;

public enum AccountStatusEnum {
	Pending(0, "Pending"),
	Initialised(1, "Initialised"),
	Active(2, "Active"),
	Settled(3, "Settled"),
	Closed(4, "Closed"),
	CoolOff(5, "CoolOff"),
	WriteOff(6, "WriteOff"),
	Inactive(7, "Inactive");

	private final int index;
	private final String name;
	
	private AccountStatusEnum(int index, String name) {
		this.index = index;
		this.name = name;
	}
	
	/**
	 * Indexes follow declaration order, so this equals ordinal() for every constant.
	 */
	public int getIndex() {
		return index;
	}
}
