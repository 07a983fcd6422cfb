/*
 * JPA entity for one row of the settlement_line table. Each line must belong to a settlement and
 * may point at an agreement term, an agreement action, both or neither. It carries a required
 * amount and an unallocated figure.
 */
package com.evlelia.flexifin.accounting.archive.domain;

import com.evlelia.flexifin.accounting.domain.AgreementAction;
import com.evlelia.flexifin.accounting.domain.AgreementTerm;
import com.evlelia.flexifin.common.domain.AbstractIdEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Table(name = "settlement_line")
public class SettlementLine extends AbstractIdEntity {

	private Settlement settlement;
	private AgreementTerm agreementTerm;
	private AgreementAction agreementAction;

	private long amount;
	private long unallocated;

	/**
	 * No cascade is set here, and the column is non-null, so the settlement must already be
	 * persisted or managed when the line is saved.
	 */
	@ManyToOne
	@JoinColumn(nullable = false)
	public Settlement getSettlement() {
		return this.settlement;
	}

	public void setSettlement(Settlement settlement) {
		this.settlement = settlement;
	}

	/**
	 * A nullable join column, so a line need not reference a term.
	 */
	@ManyToOne
	@JoinColumn(name = "agreement_term_id")
	public AgreementTerm getAgreementTerm() {
		return this.agreementTerm;
	}

	public void setAgreementTerm(AgreementTerm agreementTerm) {
		this.agreementTerm = agreementTerm;
	}

	/**
	 * Also nullable, so a line need not reference an action.
	 */
	@ManyToOne
	@JoinColumn(name = "agreement_action_id")
	public AgreementAction getAgreementAction() {
		return this.agreementAction;
	}

	public void setAgreementAction(AgreementAction agreementAction) {
		this.agreementAction = agreementAction;
	}

	@Column(nullable = false)
	public long getAmount() {
		return this.amount;
	}

	public void setAmount(long amount) {
		this.amount = amount;
	}

	public long getUnallocated() {
		return this.unallocated;
	}

	public void setUnallocated(long unallocated) {
		this.unallocated = unallocated;
	}

}
