/*
 * Carries one payment of an account's history, its amount and the instant it was made, from the
 * accounting service to its callers.
 */
package com.evlelia.flexifin.accounting.shared;

import com.evlelia.flexifin.dto.AbstractDTO;

import org.joda.time.DateTime;

public class PaymentHistoryDTO extends AbstractDTO {
    private Long amount;
    private DateTime date;

    public Long getAmount() { return amount; }
    public void setAmount(Long amount) { this.amount = amount; }

    public DateTime getDate() { return date; }
    public void setDate(DateTime date) { this.date = date; }
}
