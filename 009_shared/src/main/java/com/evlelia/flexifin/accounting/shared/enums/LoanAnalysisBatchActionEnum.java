/*
 * Lists batch actions after loan analysis, each with an explicit index from 0 to 2 in declaration
 * order.
 */
package com.evlelia.flexifin.accounting.shared.enums;

public enum LoanAnalysisBatchActionEnum {
	Nothing(0), Resubmit(1), SendToCollections(2);
	
	public int getIndex() {
		return index;
	}
	private final int index;

	private LoanAnalysisBatchActionEnum(int index) {
		this.index = index;
	}
}
