/*
 * Lists disbursement batch line statuses with explicit indexes 0 to 5 in declaration order, read
 * through getIndex().
 */
package com.evlelia.flexifin.accounting.shared.enums;

public enum DisbursementBatchLineStatusEnum {
	Removed(0),
	Batched(1),
	Submitted(2),
	Paid(3),
	Failed(4),
	Deleted(5);
	
	public int getIndex() {
		return index;
	}

	private final int index;

	private DisbursementBatchLineStatusEnum(int index) {
		this.index = index;
	}

}
