/*
 * One portion of a Refinance, tied to the agreement term it comes from. It carries the portion's
 * amount, instalment portion and unrecognised amount, and whether it is or may be waived. The
 * portion type must be set before saving because its column is not nullable. getType is derived on
 * each call from the term's class and is never stored.
 */
package com.evlelia.flexifin.accounting.domain;

import com.evlelia.flexifin.accounting.enums.PortionTypeEnum;
import com.evlelia.flexifin.common.domain.AbstractIdEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name = "refinance_line")
public class RefinanceLine extends AbstractIdEntity {

	private Refinance refinance;
	private AgreementTerm agreementTerm;
	private long amount;
	/**
	 * These primitive long fields start at 0 and cannot hold null, so a null in a mapped column
	 * such as instalment_portion fails when the row is loaded.
	 */
	private long instalmentPortion = 0;
	private long unrecognised;
	private boolean waived;
	/**
	 * New lines are not waivable until setCanWaive(true) is called.
	 */
	private boolean canWaive = false;
	private PortionTypeEnum portionType;

	@ManyToOne
	public Refinance getRefinance() {
		return refinance;
	}

	public void setRefinance(Refinance refinance) {
		this.refinance = refinance;
	}

	@ManyToOne
	@JoinColumn(name = "agreement_term_id")
	public AgreementTerm getAgreementTerm() {
		return agreementTerm;
	}

	public void setAgreementTerm(AgreementTerm agreementTerm) {
		this.agreementTerm = agreementTerm;
	}

	@Column(nullable = false)
	public long getAmount() {
		return amount;
	}

	public void setAmount(long amount) {
		this.amount = amount;
	}

	@Column(name = "instalment_portion")
	public long getInstalmentPortion() {
		return instalmentPortion;
	}

	public void setInstalmentPortion(long instalmentPortion) {
		this.instalmentPortion = instalmentPortion;
	}

	@Column(nullable = false)
	public long getUnrecognised() {
		return unrecognised;
	}

	public void setUnrecognised(long unrecognised) {
		this.unrecognised = unrecognised;
	}

	@Column(nullable = false)
	public boolean isWaived() {
		return waived;
	}

	public void setWaived(boolean waived) {
		this.waived = waived;
	}

	@Column(name = "can_waive")
	public boolean isCanWaive() {
		return canWaive;
	}

	public void setCanWaive(boolean canWaive) {
		this.canWaive = canWaive;
	}

	/**
	 * Not persisted. An AgreementTermAdminFee term gives "Admin"; any other term, including null,
	 * gives "Balance", because instanceof is false for null.
	 */
	@Transient
	public String getType() {
		if (agreementTerm instanceof AgreementTermAdminFee) {
			return "Admin";
		}
		return "Balance";
	}

	@Enumerated(EnumType.STRING)
	@Column(name = "portion_type", nullable = false)
	public PortionTypeEnum getPortionType() {
		return portionType;
	}

	public void setPortionType(PortionTypeEnum portionType) {
		this.portionType = portionType;
	}
}
