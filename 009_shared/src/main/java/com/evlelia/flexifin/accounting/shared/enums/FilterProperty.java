/*
 * Lists filter properties, each tied to a FilterPropertyType that decides which of the two string
 * converters may be called on it.
 */
package com.evlelia.flexifin.accounting.shared.enums;

public enum FilterProperty {
	RegionId(FilterPropertyType.LongProperty), 
	EmployerId(FilterPropertyType.LongProperty), 
	EmployerDivisionId(FilterPropertyType.LongProperty), 
	Cycle(FilterPropertyType.IntegerProperty), 
	MinAmount(FilterPropertyType.LongProperty), 
	MaxAmount(FilterPropertyType.LongProperty),
	MissedCycles(FilterPropertyType.IntegerProperty),
	Term(FilterPropertyType.IntegerProperty),
	BankId(FilterPropertyType.LongProperty);
	
	private FilterPropertyType type;
	
	
	public FilterPropertyType getType() {
		return type;
	}

	public void setType(FilterPropertyType type) {
		this.type = type;
	}

	FilterProperty(FilterPropertyType type) {
		this.type = type;
	}
	
	/**
	 * Throws IllegalArgumentException unless the type is IntegerProperty; for example,
	 * Cycle.integerValue("3") gives 3, RegionId.integerValue("3") throws, and a non-numeric string
	 * raises NumberFormatException from Integer.valueOf.
	 */
	public Integer integerValue(String value) {
		if (this.type != FilterPropertyType.IntegerProperty) throw new IllegalArgumentException();
		return Integer.valueOf(value);
	}
	
	/**
	 * Applies the same guard for LongProperty, so MinAmount.longValue("500") gives 500L while
	 * Term.longValue("500") throws IllegalArgumentException.
	 */
	public Long longValue(String value) {
		if (this.type != FilterPropertyType.LongProperty) throw new IllegalArgumentException();
		return Long.valueOf(value);		
	}
}
