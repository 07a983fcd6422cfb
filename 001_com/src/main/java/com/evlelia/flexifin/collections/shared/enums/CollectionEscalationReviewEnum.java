/*
 * Pairs the yes/no answers of an escalation review with an index and a boolean: Yes is 0 and true,
 * No is 1 and false.
 */
package com.evlelia.flexifin.collections.shared.enums;

public enum CollectionEscalationReviewEnum {

	Yes(0, true),
	No(1, false);

	private final int index;
	private final boolean value;

	CollectionEscalationReviewEnum(int index, boolean value) {
		this.index = index;
		this.value = value;
	}

	public int getIndex() {
		return index;
	}

}
