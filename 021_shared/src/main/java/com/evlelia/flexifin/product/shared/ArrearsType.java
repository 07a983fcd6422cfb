/*
 * A single constant, PrincipalOnly, held in the loan product's arrearsType field.
 */
package com.evlelia.flexifin.product.shared;

public enum ArrearsType {
    PrincipalOnly
}
