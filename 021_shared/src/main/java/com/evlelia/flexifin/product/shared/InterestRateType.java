/*
 * Two rate kinds, FixedRate and LinkedRate, held in InterestRateDTO's type field.
 */
package com.evlelia.flexifin.product.shared;

public enum InterestRateType {
    FixedRate,
    LinkedRate;
}
