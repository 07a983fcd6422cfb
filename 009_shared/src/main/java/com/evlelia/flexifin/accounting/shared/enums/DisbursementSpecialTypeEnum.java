/*
 * Special disbursement types in upper case: CHEQUE_FEE and IAF.
 */
package com.evlelia.flexifin.accounting.shared.enums;

public enum DisbursementSpecialTypeEnum {
    CHEQUE_FEE, IAF
}
