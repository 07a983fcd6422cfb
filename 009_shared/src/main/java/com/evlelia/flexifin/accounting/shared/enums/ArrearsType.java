/*
 * Declares the two bases for measuring arrears, with no data attached to either constant.
 */
package com.evlelia.flexifin.accounting.shared.enums;

public enum ArrearsType {
	PrincipalOnly,
	TotalBalance
	
}
