/*
 * Maps a third_party_disbursement_authorisation row that ties one Disbursement, through a
 * one-to-one link, to a loan product id kept as a plain number.
 */
package com.evlelia.flexifin.accounting.domain;

import com.evlelia.flexifin.common.domain.AbstractEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.OneToOne;
import javax.persistence.Table;

/**
 * Authorisation of disbursements to third parties.
 */
@Entity
@Table(name="third_party_disbursement_authorisation")
public class ThirdPartyDisbursementAuthorisation extends AbstractEntity {
	
	private Disbursement disbursement;

	private Long loanProductId;
	
	/**
	 * No join column is named, so the foreign-key column name follows the provider's default
	 * naming.
	 */
	@OneToOne
	public Disbursement getDisbursement() {
		return disbursement;
	}
	public void setDisbursement(Disbursement disbursement) {
		this.disbursement = disbursement;
	}
	
	@Column(name="loan_product_id")
	public Long getLoanProductId() {
		return loanProductId;
	}
	public void setLoanProductId(Long loanProductId) {
		this.loanProductId = loanProductId;
	}

}
