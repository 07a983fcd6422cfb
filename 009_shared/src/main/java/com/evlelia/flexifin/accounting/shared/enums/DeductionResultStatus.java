/*
 * Declares four states of a deduction result, from Loading through Processed.
 */
package com.evlelia.flexifin.accounting.shared.enums;

public enum DeductionResultStatus {
	Loading,
	Open,
	Busy,
	Processed
}
