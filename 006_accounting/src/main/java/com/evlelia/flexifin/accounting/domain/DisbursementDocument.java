/*
 * Abstract document reference tied to exactly one QuoteDisbursement. Concrete subclasses such as
 * DepositSlipReference inherit both this link and the reference string.
 */
package com.evlelia.flexifin.accounting.domain;

import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Table(name = "disbursement_document")
public abstract class DisbursementDocument extends DocumentReference {
	private QuoteDisbursement disbursement;
	
	/**
	 * disbursement_id must be set before flush, because the column rejects null.
	 */
	@ManyToOne
	@JoinColumn(name = "disbursement_id", referencedColumnName = "id", nullable = false)
	public QuoteDisbursement getDisbursement() {
		return disbursement;
	}

	public void setDisbursement(QuoteDisbursement disbursement) {
		this.disbursement = disbursement;
	}
}
