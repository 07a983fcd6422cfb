/*
 * Concrete settlement confirmation for quotes, stored in its own table, that adds an expiry date
 * to the inherited fields.
 */
package com.evlelia.flexifin.accounting.domain;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.Table;

import org.hibernate.annotations.Type;
import org.joda.time.LocalDate;

@Entity
@Table(name = "settlement_quote_confirmation")
@Inheritance(strategy = InheritanceType.TABLE_PER_CLASS)
public class SettlementQuoteConfirmation extends SettlementConfirmation {
    private LocalDate expiryDate;

    /**
     * Required column, stored as a plain date through PersistentLocalDate; the column rejects a
     * quote with no expiry date.
     */
    @Column(name = "expiry_date", nullable = false)
    @Type(type = "com.evlelia.flexifin.common.domain.PersistentLocalDate")
    public LocalDate getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(LocalDate expiryDate) {
        this.expiryDate = expiryDate;
    }
}
