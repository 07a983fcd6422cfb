/*
 * Maps the four collection instance states to an index and a display name and resolves a constant
 * back from either. The index and name values are the same as in CollectionCaseStatusEnum.
 */
package com.evlelia.flexifin.collections.shared.enums;

public enum CollectionInstanceStatusEnum {

	IN_PROGRESS(0, "IN PROGRESS"),
	HOLD(1, "HOLD"),
	SUCCESSFUL(2, "SUCCESSFUL"),
	FAILURE(3, "FAILURE");

	private final int index;
	private final String name;

	CollectionInstanceStatusEnum(int index, String name) {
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
	 * Case-insensitive match on the display name, which has a space, so "hold" gives HOLD and
	 * "IN_PROGRESS" gives null; code must not be null.
	 */
	public static CollectionInstanceStatusEnum getEnumByString(String code) {
		for (CollectionInstanceStatusEnum status : CollectionInstanceStatusEnum.values()) {
			if (code.equalsIgnoreCase(status.getName())) {
				return status;
			}
		}
		return null;
	}

	/**
	 * The Long is unboxed and compared to each int index, so 0L gives IN_PROGRESS, 9L gives null
	 * and null throws.
	 */
	public static CollectionInstanceStatusEnum getEnumByIndex(Long index) {
		for (CollectionInstanceStatusEnum status : CollectionInstanceStatusEnum.values()) {
			if (index.longValue() == status.getIndex()) {
				return status;
			}
		}
		return null;
	}

}
