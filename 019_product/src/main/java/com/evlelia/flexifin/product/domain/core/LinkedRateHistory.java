/*
 * One past value of a linked rate, with the period it applied, stored in its own table. Each row
 * must belong to a linked rate. This side owns the link column that the rate's history list reads
 * from.
 */
package com.evlelia.flexifin.product.domain.core;

import com.evlelia.flexifin.common.domain.AbstractEntity;

import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.annotations.Type;
import org.joda.time.DateTime;

/**
 * A rate a linked interest rate had from fromDate to toDate.
 */
@Entity
@Table(name = "linked_rate_history")
public class LinkedRateHistory extends AbstractEntity {
    private LinkedInterestRate linkedInterestRate;
    private BigDecimal interestRate;
    private DateTime fromDate;
    private DateTime toDate;

    /**
     * Owning side of the history relation: setting this field is what writes
     * linked_interest_rate_id, and because the column is not nullable, a row without a rate fails
     * when written.
     */
    @ManyToOne
    @JoinColumn(name = "linked_interest_rate_id", nullable = false)
    public LinkedInterestRate getLinkedInterestRate() {
        return linkedInterestRate;
    }

    public void setLinkedInterestRate(LinkedInterestRate linkedInterestRate) {
        this.linkedInterestRate = linkedInterestRate;
    }

    /**
     * Same precision and scale as the live rate columns, so a value copied from currentRate keeps
     * all nine decimals.
     */
    @Column(name = "interest_rate", precision = 19, scale = 9)
    public BigDecimal getInterestRate() {
        return interestRate;
    }

    public void setInterestRate(BigDecimal interestRate) {
        this.interestRate = interestRate;
    }

    @Column(name = "from_date")
    @Type(type = "org.joda.time.contrib.hibernate.PersistentDateTime")
    public DateTime getFromDate() {
        return fromDate;
    }

    public void setFromDate(DateTime fromDate) {
        this.fromDate = fromDate;
    }

    /**
     * Nothing here checks that toDate is after fromDate, or that the periods of one rate do not
     * overlap.
     */
    @Column(name = "to_date")
    @Type(type = "org.joda.time.contrib.hibernate.PersistentDateTime")
    public DateTime getToDate() {
        return toDate;
    }

    public void setToDate(DateTime toDate) {
        this.toDate = toDate;
    }
}
