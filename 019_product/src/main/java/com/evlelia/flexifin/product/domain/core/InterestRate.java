package com.evlelia.flexifin.product.domain.core;

import com.evlelia.flexifin.common.domain.AbstractEntity;
import com.evlelia.flexifin.product.shared.InterestRateType;

import java.math.BigDecimal;

import javax.persistence.DiscriminatorColumn;
import javax.persistence.Entity;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * The interest rate of a product: fixed, or linked to a named rate that changes over time.
 */
@Entity
@Table(name = "product_interest_rate")
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@DiscriminatorColumn(name = "rate_type")
public abstract class InterestRate extends AbstractEntity {

    @Transient
    public abstract InterestRateType getType();

    /** The annual rate in percent now in force. */
    @Transient
    public abstract BigDecimal getAnnualRate();
}
