package com.evlelia.flexifin.masterdata.shared.enums;

/**
 * How money is paid out: the mechanisms a third party accepts and a disbursement or quote disbursement uses.
 */
public enum PaymentMechanismEnum {
    Cash(0, "Cash"),
    EFT(1, "EFT"),
    Cheque(2, "Cheque"),
    CashiersCheque(3, "CashiersCheque"),
    Refinance(4, "Refinance");

    private final int index;
    private final String name;

    private PaymentMechanismEnum(int index, String name) {
        this.index = index;
        this.name = name;
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }
}
