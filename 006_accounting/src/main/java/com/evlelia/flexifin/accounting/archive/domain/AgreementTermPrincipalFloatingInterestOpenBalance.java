/*
 * Persists, as an Envers-audited JPA entity, a rate delta and a base rate on top of
 * AgreementTermPrincipal, each mapped to a column on its getter.
 */
package com.evlelia.flexifin.accounting.archive.domain;

import com.evlelia.flexifin.accounting.domain.AgreementTermPrincipal;
import com.evlelia.flexifin.accounting.shared.enums.BaseRateEnum;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.hibernate.envers.Audited;

@Entity
@Table(name = "agreement_term_principal_floating_i_open_b")
@Audited
public class AgreementTermPrincipalFloatingInterestOpenBalance extends AgreementTermPrincipal {

    /**
     * Wrapper types let either column stay null when it is not set.
     */
    private Double rateDelta;
    private BaseRateEnum baseRate;

	public AgreementTermPrincipalFloatingInterestOpenBalance() {
		super();
	}

	@Column(name = "rate_delta")
	public Double getRateDelta() {
		return rateDelta;
	}

	public void setRateDelta(Double rateDelta) {
		this.rateDelta = rateDelta;
	}

	@Column(name = "base_rate")
	public BaseRateEnum getBaseRate() {
		return baseRate;
	}

	public void setBaseRate(BaseRateEnum baseRate) {
		this.baseRate = baseRate;
	}

}
