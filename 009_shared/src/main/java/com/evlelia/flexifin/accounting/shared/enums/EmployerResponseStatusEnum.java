/*
 * Declares the two states of an employer response: Open and Complete.
 */
package com.evlelia.flexifin.accounting.shared.enums;

public enum EmployerResponseStatusEnum {
	Open,
	Complete
}
