/*
 * Declares the three receipting item states: Pending, Posted and Reversed.
 */
package com.evlelia.flexifin.accounting.shared.enums;

public enum ReceiptingItemStatus {

	Pending,
	
	Posted,
	
	Reversed

}
