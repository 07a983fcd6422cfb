/*
 * Subtype of AccountDetailDTO that adds no fields or methods.
 */
package com.evlelia.flexifin.accounting.shared.dto;

public class PayrollDeductionLoanAccountDetailDTO extends AccountDetailDTO {
}
