/*
 * Maps the four collection case states to an index and a display name, and resolves a constant
 * back from either by scanning values() in declaration order, returning null when nothing matches.
 */
package com.evlelia.flexifin.collections.shared.enums;

public enum CollectionCaseStatusEnum {

	IN_PROGRESS(0, "IN PROGRESS"),
	HOLD(1, "HOLD"),
	SUCCESSFUL(2, "SUCCESSFUL"),
	FAILURE(3, "FAILURE");

	private final int index;
	private final String name;

	CollectionCaseStatusEnum(int index, String name) {
		this.index = index;
		this.name = name;
	}

	public int getIndex() {
		return index;
	}

	public String getName() {
		return name;
	}

	/**
	 * Matches case-insensitively against the display name, so "in progress" gives IN_PROGRESS but
	 * "IN_PROGRESS" does not; code must be non-null.
	 */
	public static CollectionCaseStatusEnum getEnumByString(String code) {
		for (CollectionCaseStatusEnum status : CollectionCaseStatusEnum.values()) {
			if (code.equalsIgnoreCase(status.getName())) {
				return status;
			}
		}
		return null;
	}

	/**
	 * Compares by long value, so 2L gives SUCCESSFUL and 7L gives null; a null index throws on
	 * unboxing.
	 */
	public static CollectionCaseStatusEnum getEnumByIndex(Long index) {
		for (CollectionCaseStatusEnum status : CollectionCaseStatusEnum.values()) {
			if (index.longValue() == status.getIndex()) {
				return status;
			}
		}
		return null;
	}

}
