/*
 * Loan analysis batch states; Completed is the only constant.
 */
package com.evlelia.flexifin.accounting.shared.enums;

public enum LoanAnalysisBatchStatusEnum {
    Completed
}
