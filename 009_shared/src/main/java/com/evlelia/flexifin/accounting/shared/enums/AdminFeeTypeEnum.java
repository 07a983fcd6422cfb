/*
 * Enumerates admin fee handling types, pairing each constant with a fixed integer index and a
 * dotted string; the private constructor sets both once and the two getters read them.
 */
package com.evlelia.flexifin.accounting.shared.enums;

public enum AdminFeeTypeEnum {
	/**
	 * Indexes run 0 to 8 in declaration order, so getIndex() matches ordinal() here; a constant
	 * inserted mid-list with its own literal index would break that match.
	 */
	FixedTermFixedInterestPayroll(0,"accounting.fixedtermfixedinterestpayroll.name"),
	FixedTermFlatRecognition(1,"accounting.fixedtermflatrecognition.name"),
	FixedTermPartialInterestPayrollAval(2,"accounting.fixedtermpartialinterestpayrollaval.name"),
	FixedTermPartialInterestPayrollInsurance(3,"accounting.fixedtermpartialinterestpayrollinsurance.name"),
	FixedTermImmediateRecognition(4,"accounting.fixedtermimmediaterecognition.name"),
	FixedTermAmortisedRecognitionPayroll(5,"accounting.fixedtermamortisedrecognitionpayroll.name"),
	GracePeriodFee(6,"accounting.graceperiodfee.name"),
	InteresAnticipadoFee(7,"accounting.interesanticipadofee.name"),
	FixedTermImmediateRecognitionNoRecovery(8, "accounting.fixedtermimmediaterecognitionnorecovery.name");
	
	public int getIndex() {
		return index;
	}
	/**
	 * Returns the dotted string held in the field, not the Java identifier, which the built-in
	 * name() still gives.
	 */
	public String getName() {
		return name;
	}
	private final int index;
	private final String name;

	private AdminFeeTypeEnum(int index, String name) {
		this.index = index;
		this.name = name;
	}

}
