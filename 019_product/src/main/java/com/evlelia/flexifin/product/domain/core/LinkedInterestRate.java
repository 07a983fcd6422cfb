/*
 * A stored linked rate. The current value and the date it took effect sit on this row, while past
 * values are separate history rows that point back here. It shares the interest-rate table and is
 * told apart by the discriminator LinkedRate.
 */
package com.evlelia.flexifin.product.domain.core;

import com.evlelia.flexifin.product.shared.InterestRateType;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.OneToMany;
import javax.persistence.Transient;

import org.hibernate.annotations.Type;
import org.joda.time.DateTime;

/**
 * A named rate (e.g. prime) in force since fromDate; its earlier rates are kept as history.
 */
@Entity
@DiscriminatorValue("LinkedRate")
public class LinkedInterestRate extends InterestRate {
    private String name;
    private BigDecimal currentRate;
    private DateTime fromDate;
    /**
     * Starts empty; this list is the inverse side of LinkedRateHistory.linkedInterestRate, so
     * adding a row here alone does not link it when saved.
     */
    private List<LinkedRateHistory> history = new ArrayList<LinkedRateHistory>();

    @Column(name = "name")
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Column(name = "current_rate", precision = 19, scale = 9)
    public BigDecimal getCurrentRate() {
        return currentRate;
    }

    public void setCurrentRate(BigDecimal currentRate) {
        this.currentRate = currentRate;
    }

    /**
     * Joda DateTime mapped through the Joda-Time Hibernate user type named below.
     */
    @Column(name = "from_date")
    @Type(type = "org.joda.time.contrib.hibernate.PersistentDateTime")
    public DateTime getFromDate() {
        return fromDate;
    }

    public void setFromDate(DateTime fromDate) {
        this.fromDate = fromDate;
    }

    @OneToMany(mappedBy = "linkedInterestRate")
    public List<LinkedRateHistory> getHistory() {
        return history;
    }

    public void setHistory(List<LinkedRateHistory> history) {
        this.history = history;
    }

    @Override
    @Transient
    public InterestRateType getType() {
        return InterestRateType.LinkedRate;
    }

    @Override
    @Transient
    public BigDecimal getAnnualRate() {
        // Returns currentRate only, with no part played by history rows or fromDate, so a rate
        // change must update currentRate itself.
        return currentRate;
    }
}
