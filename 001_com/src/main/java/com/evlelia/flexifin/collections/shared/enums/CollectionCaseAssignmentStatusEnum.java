package com.evlelia.flexifin.collections.shared.enums;

/**
 * Search filter on collection cases: whether a collection agent is assigned. The index is the
 * collectionCaseAssignmentStatusId of the search criteria.
 */
public enum CollectionCaseAssignmentStatusEnum {

	ASSIGNED(1, "ASSIGNED"),
	UNASSIGNED(2, "UNASSIGNED");

	private final int index;
	private final String name;

	CollectionCaseAssignmentStatusEnum(int index, String name) {
		this.index = index;
		this.name = name;
	}

	public int getIndex() {
		return index;
	}

	public String getName() {
		return name;
	}
}
