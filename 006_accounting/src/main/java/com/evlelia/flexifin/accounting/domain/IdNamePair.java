/*
 * Contract for any object that exposes a Long id and a String name.
 */
package com.evlelia.flexifin.accounting.domain;

public interface IdNamePair {
	public Long getId();

	public String getName();
}
