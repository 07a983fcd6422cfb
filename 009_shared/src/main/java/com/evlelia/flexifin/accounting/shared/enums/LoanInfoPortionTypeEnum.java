/*
 * Loan portion kinds for LoanInfoPortionDTO.portionType: Principal or Interest.
 */
package com.evlelia.flexifin.accounting.shared.enums;

public enum LoanInfoPortionTypeEnum {
    Principal, Interest
}
