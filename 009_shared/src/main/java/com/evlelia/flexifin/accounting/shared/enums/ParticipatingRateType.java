/*
 * Declares the three rate kinds that can participate: interest, aval and insurance.
 */
package com.evlelia.flexifin.accounting.shared.enums;

public enum ParticipatingRateType {
	Interest, Aval, Insurance
}
