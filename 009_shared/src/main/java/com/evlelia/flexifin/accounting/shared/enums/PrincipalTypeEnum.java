/*
 * Principal types, each with an explicit index and a dotted name string. getName returns that
 * string, not the constant's own name.
 */
package com.evlelia.flexifin.accounting.shared.enums;

public enum PrincipalTypeEnum {
	FixedTermPartialInterestPayroll(0, "accounting.fixedtermpartialinterestpayroll.name");

	public int getIndex() {
		return index;
	}
	public String getName() {
		return name;
	}
	private final int index;
	private final String name;

	private PrincipalTypeEnum(int index, String name) {
		this.index = index;
		this.name = name;
	}
}
