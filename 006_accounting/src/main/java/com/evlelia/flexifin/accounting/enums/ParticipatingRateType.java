/*
 * Names the three rate categories, with no data attached.
 */
package com.evlelia.flexifin.accounting.enums;

public enum ParticipatingRateType {

	Interest,
	Aval,
	Insurance
	
}
