/*
 * Holds one shared constant, stored as a boxed Long rather than a primitive.
 */
package com.evlelia.flexifin.product.shared;

public class ProductConstants {

    public static final Long LOOKUPINDEX_FEE_MAPPING = 101L;
}
