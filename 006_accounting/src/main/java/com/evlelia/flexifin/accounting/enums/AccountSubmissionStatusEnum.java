/*
 * Lists the account submission states, each paired with a fixed integer index from 0 to 6 in
 * declaration order.
 */
package com.evlelia.flexifin.accounting.enums;

public enum AccountSubmissionStatusEnum {
	NotApplicable(0), Available(1), Claimed(2), Submitted(3), Resend(4), SendToCollections(5), InError(6);
	
	private final int index;
	
	private AccountSubmissionStatusEnum(int index) {
		this.index = index;
	}

	public int getIndex() {
		return index;
	}
}
