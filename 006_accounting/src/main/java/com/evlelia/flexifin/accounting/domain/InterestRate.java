/*
 * Persists one interest_rate row pairing a required rate type, stored by its enum constant's name,
 * with a required monthly rate. Renaming a constant leaves stored rows unreadable.
 */
package com.evlelia.flexifin.accounting.domain;

import com.evlelia.flexifin.common.domain.AbstractEntity;
import com.evlelia.flexifin.product.shared.InterestRateType;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Table;

@Entity
@Table(name = "interest_rate")
public class InterestRate extends AbstractEntity {

    private InterestRateType interestRateType;
    /**
     * Boxed, so an unset rate stays null instead of 0, and the NOT NULL column rejects it rather
     * than saving zero.
     */
    private Double ratePerMonth;

    @Column(name = "interest_rate_type", nullable = false)
    @Enumerated(EnumType.STRING)
    public InterestRateType getInterestRateType() {
        return interestRateType;
    }

    public void setInterestRateType(InterestRateType interestRateType) {
        this.interestRateType = interestRateType;
    }

    @Column(name = "rate_per_month", nullable = false)
    public Double getRatePerMonth() {
        return ratePerMonth;
    }

    public void setRatePerMonth(Double ratePerMonth) {
        this.ratePerMonth = ratePerMonth;
    }
}
