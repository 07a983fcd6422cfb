/*
 * Settlement confirmation for a quote, adding an expiry date and a flag for expiry within one day.
 */
package com.evlelia.flexifin.accounting.shared.dto;

import org.joda.time.LocalDate;

public class SettlementQuoteConfirmationDTO extends SettlementConfirmationDTO {
    private LocalDate expiryDate;
    /**
     * Stored on its own and not computed from expiryDate here, so whoever fills the object sets
     * both.
     */
    private boolean expiresWithin1Day;


    public LocalDate getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(LocalDate expiryDate) {
        this.expiryDate = expiryDate;
    }

    public boolean isExpiresWithin1Day() {
        return expiresWithin1Day;
    }

    public void setExpiresWithin1Day(boolean expiresWithin1Day) {
        this.expiresWithin1Day = expiresWithin1Day;
    }
}
