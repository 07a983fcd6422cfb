/*
 * Two constants, FIXED and LINKED, held in the loan product's arrearsInterestType field.
 */
package com.evlelia.flexifin.product.shared;

public enum ArrearsInterestType {FIXED, LINKED}
