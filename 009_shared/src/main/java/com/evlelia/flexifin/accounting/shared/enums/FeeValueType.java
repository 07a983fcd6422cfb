/*
 * Lists how a fee value is expressed; isAmountValue() is true only for FixedAmount, the other two
 * being percentages.
 */
package com.evlelia.flexifin.accounting.shared.enums;

public enum FeeValueType {
	BalancePercentage(false), FixedAmount(true), PrincipalPercentage(false);

	private boolean amountValue;

	private FeeValueType(boolean amountValue) {
		this.amountValue = amountValue;
	}

	public boolean isAmountValue() {
		return amountValue;
	}

}
