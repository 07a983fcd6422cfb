/*
 * Lists deduction batch line statuses, each with an explicit integer index from 0 to 6 that
 * follows declaration order.
 */
package com.evlelia.flexifin.accounting.shared.enums;

public enum DeductionBatchLineStatusEnum {
	Removed(0), 
	Batched(1), 
	Submitted(2), 
	Resend(3),
	SendToCollections(4),
	Rejected(5),
	InError(6);
	
	public int getIndex() {
		return index;
	}
	private final int index;

	private DeductionBatchLineStatusEnum(int index) {
		this.index = index;
	}
}
