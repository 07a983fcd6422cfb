package com.evlelia.flexifin.product.shared;

/**
 * The kinds of fee a product can carry; each has its own Fee entity (discriminator value = constant name).
 */
public enum FeeType {
    Aval, Insurance, AdminFeeAmortised, GPF, IAF
}
