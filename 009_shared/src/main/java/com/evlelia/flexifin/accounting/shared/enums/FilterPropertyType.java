/*
 * Declares the value kinds that FilterProperty uses to choose its string converter.
 */
package com.evlelia.flexifin.accounting.shared.enums;

public enum FilterPropertyType {
	IntegerProperty, LongProperty, StringProperty
}
