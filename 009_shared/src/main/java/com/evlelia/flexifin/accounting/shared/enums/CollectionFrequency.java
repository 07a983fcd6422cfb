/*
 * Lists collection frequencies; isNumberPresent() is true only for FixedNumber, the one choice
 * that needs an accompanying count.
 */
package com.evlelia.flexifin.accounting.shared.enums;

public enum CollectionFrequency {

	OnceOff(false), EveryInstalment(false), FixedNumber(true);

	private final boolean numberPresent;

	private CollectionFrequency(boolean numberPresent) {
		this.numberPresent = numberPresent;
	}

	public boolean isNumberPresent() {
		return numberPresent;
	}

}
