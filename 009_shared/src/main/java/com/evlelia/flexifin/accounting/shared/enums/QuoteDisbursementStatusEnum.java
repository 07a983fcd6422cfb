/*
 * Enumerates seven quote disbursement statuses, each pairing a fixed integer index from 0 to 6
 * with a display name matching its constant.
 */
package com.evlelia.flexifin.accounting.shared.enums;

public enum QuoteDisbursementStatusEnum {
	Ready(0, "Ready"),
	Processed(1, "Processed"),
	Rejected(2, "Rejected"),
	Failed(3, "Failed"),
	Claimed(4, "Claimed"),
	Complete(5, "Complete"),
	Deleted(6, "Deleted");
	
	public int getIndex() { return this.index; }
	public String getName() { return this.name; }
	private QuoteDisbursementStatusEnum(int index, String name) {
		this.index = index;
		this.name = name;
	}
	/**
	 * Set explicitly rather than from ordinal(), so reordering the constants leaves each index
	 * unchanged.
	 */
	public final int index;
	public final String name;
}
