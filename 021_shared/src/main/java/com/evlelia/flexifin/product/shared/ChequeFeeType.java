package com.evlelia.flexifin.product.shared;

/**
 * How a product's cheque fee is charged: a fixed amount, or a percentage of the loan principal.
 */
public enum ChequeFeeType {
    /**
     * A PercentageOfLoan fee grows with the principal; a FixedCost fee does not.
     */
    FixedCost, PercentageOfLoan
}
