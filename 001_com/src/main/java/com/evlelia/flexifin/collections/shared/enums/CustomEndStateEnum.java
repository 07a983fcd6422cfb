package com.evlelia.flexifin.collections.shared.enums;

/**
 * Contact scripts whose END_STATE outcome leads to the workflow outcome named by the script's own
 * template rather than the END_STATE template (the phone client end states).
 */
public enum CustomEndStateEnum {

	ENGAGED, NOT_ANSWERED, NOT_REACHABLE;

	public static boolean contains(String scriptName) {
		for (CustomEndStateEnum endState : values()) {
			if (endState.name().equals(scriptName))
				return true;
		}
		return false;
	}
}
