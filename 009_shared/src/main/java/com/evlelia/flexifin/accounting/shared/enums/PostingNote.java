/*
 * Three posting note constants, each naming a condition such as EmployerPeriodClosed.
 */
package com.evlelia.flexifin.accounting.shared.enums;

public enum PostingNote {
    InValidPostingDate, LoanActivationDateAfterPostingDate, EmployerPeriodClosed
}
