/*
 * Lists disbursement methods, each with an index from 0 to 7 and a readable label.
 */
package com.evlelia.flexifin.accounting.shared.enums;

public enum DisbursementTypeEnum {
	Cash(0, "Cash"),
	EFT(1, "EFT"),
	ThirdParty(2, "Third party"),
	Special(3, "Special"),
	ThirdPartyManaged(4, "Third party managed"),
	Cheque(5, "Cheque"),
	Refinance(6, "Refinance"),
	CashiersCheque(7, "Cashiers Cheque");
	
	/**
	 * The fields are public final, so callers can read index and name directly or through these
	 * getters and get the same values.
	 */
	public int getIndex() { return this.index; }
	public String getName() { return this.name; }
	private DisbursementTypeEnum(int index, String name) {
		this.index = index;
		this.name = name;
	}
	public final int index;
	public final String name;
}
