/*
 * Payment methods; DisbursementBatchDTO.paymentMethodType holds one of these five.
 */
package com.evlelia.flexifin.accounting.shared.enums;

public enum PaymentMethodTypeEnum {
    Cash, EFT, Cheque, CashiersCheque, BankTransfer
}
