/*
 * Means of payment, EFT, cheque or cash, with indexes 1 to 3.
 */
package com.evlelia.flexifin.masterdata.shared.enums;

public enum PaymentMeansEnum {

    EFT(1),
    CHEQUE(2),
    CASH(3);

    private final int index;

    private PaymentMeansEnum(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
