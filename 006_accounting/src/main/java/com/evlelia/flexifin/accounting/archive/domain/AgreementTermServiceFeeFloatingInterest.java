/*
 * Adds floating-rate settings to a service-fee agreement term: a base-rate enum plus a delta,
 * stored in agreement_term_service_fee_floating_i on top of everything AgreementTermServiceFee
 * maps.
 */
package com.evlelia.flexifin.accounting.archive.domain;

import com.evlelia.flexifin.accounting.shared.enums.BaseRateEnum;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.hibernate.envers.Audited;

@Entity
@Table(name = "agreement_term_service_fee_floating_i")
@Audited
public class AgreementTermServiceFeeFloatingInterest extends AgreementTermServiceFee {

    private Double rateDelta;
    private BaseRateEnum baseRate;

    public AgreementTermServiceFeeFloatingInterest() {
        super();
    }
    
    @Column(name = "rate_delta")
    public Double getRateDelta() {
        return rateDelta;
    }
    
    public void setRateDelta(final Double rateDelta) {
        this.rateDelta = rateDelta;
    }
    
    @Column(name = "base_rate_enum")
    public BaseRateEnum getBaseRate() {
        return baseRate;
    }
    
    public void setBaseRate(final BaseRateEnum baseRate) {
        this.baseRate = baseRate;
    }
}
