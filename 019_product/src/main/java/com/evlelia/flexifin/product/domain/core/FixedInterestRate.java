/*
 * A stored interest rate whose annual rate is one fixed figure, kept in the shared interest-rate
 * table under the discriminator FixedRate.
 */
package com.evlelia.flexifin.product.domain.core;

import com.evlelia.flexifin.product.shared.InterestRateType;

import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.Transient;

@Entity
@DiscriminatorValue("FixedRate")
public class FixedInterestRate extends InterestRate {
    private BigDecimal fixedRate;

    /**
     * Nine decimal places are kept, so a value such as 11.250000000 round-trips exactly.
     */
    @Column(name = "fixed_rate", precision = 19, scale = 9)
    public BigDecimal getFixedRate() {
        return fixedRate;
    }

    public void setFixedRate(BigDecimal fixedRate) {
        this.fixedRate = fixedRate;
    }

    @Override
    @Transient
    public InterestRateType getType() {
        return InterestRateType.FixedRate;
    }

    @Override
    @Transient
    public BigDecimal getAnnualRate() {
        // Returns the stored value as is, so a null fixedRate yields null.
        return fixedRate;
    }
}
