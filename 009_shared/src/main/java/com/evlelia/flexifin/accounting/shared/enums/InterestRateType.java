/*
 * Declares whether an interest rate is fixed or linked.
 */
package com.evlelia.flexifin.accounting.shared.enums;

public enum InterestRateType {
	FIXED, Linked
}
