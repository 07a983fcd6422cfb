package com.evlelia.flexifin.product.shared;

/**
 * The type of a loan product; its name goes on deduction batch lines and filters disbursement batches.
 */
public enum ProductType {
    PayrollLoan, PersonalLoan;

    public String getName() {
        return name();
    }
}
