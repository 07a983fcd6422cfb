/*
 * Concrete discharge variant of the settlement confirmation; it adds no fields, so all its state
 * is inherited.
 */
package com.evlelia.flexifin.accounting.shared.dto;

public class SettlementDischargeConfirmationDTO extends SettlementConfirmationDTO {
}
