/*
 * Lists the reference types for accounting entries, each with an integer index and a spaced label
 * that the private constructor sets.
 */
package com.evlelia.flexifin.accounting.shared.enums;

public enum ReferenceTypeEnum {
	/**
	 * Indexes run 0 to 22 in declaration order, so getIndex() equals ordinal() for every constant;
	 * a constant inserted mid-list would keep the literal indexes but shift ordinal(), breaking
	 * that equality.
	 */
	Receipt(0, "Receipt"), 
	AccountOpening(1, "Account Opening"), 
	InterestRaised(2, "Interest Raised"), 
	InterestRecognised(3, "Interest Recognised"), 
	FeeRaised(4, "Fee Raised"), 
	FeeRecognised(5, "Fee Recognised"), 
	FeeInterestRaised(6, "Fee Interest Raised"), 
	FeeInterestRecognised(7, "Fee Interest Recognised"), 
	PaymentReceived(8, "Payment Received"), 
	AvalRaised(9, "Aval Raised"), 
	AdhocFeeRecognised(10, "Adhoc Fee Recognised"), 
	DisbursementProvision(11, "Disbursement Provision"), 
	DisbursementActivate(12, "Disbursement Activate"), 
	Disbursement(13, "Disbursement"), 
	Refund(14, "Refund"), 
	Reversal(15, "Reversal"),
	CoolOff(16, "Cool Off"),
	WriteOff(17, "Write Off"),
	Settlement(18, "Settlement"),
	ArrearsInterest(19, "Arrears Interest"),
	ArrearsPenalty(20, "Arrears Penalty"),
	Refinance(21, "Refinance"),
	PrincipalRecognised(22, "Principal Recognised");
	
	
	
	public int getIndex() {
		return index;
	}
	
	private final int index;
	private final String name;

	private ReferenceTypeEnum(int index, String name) {
		this.index = index;
		this.name = name;
	}
}
