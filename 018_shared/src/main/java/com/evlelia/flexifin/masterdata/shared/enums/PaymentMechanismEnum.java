package com.evlelia.flexifin.masterdata.shared.enums;

/**
 * How money is paid out: the mechanisms a third party accepts and a disbursement or quote disbursement uses.
 */
public enum PaymentMechanismEnum {
    EFT,
    Cash,
    Cheque,
    CashiersCheque,
    Refinance
}
