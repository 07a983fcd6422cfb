/*
 * Immutable pairing of an agreement action with an amount. Both are set only in the constructor,
 * and the boxed amount may be null.
 */
package com.evlelia.flexifin.accounting.bo;

import com.evlelia.flexifin.accounting.domain.AgreementAction;

public class DisbursementPrincipalLink {

	private AgreementAction agreementAction;
	private Long amount;

	public DisbursementPrincipalLink(
			AgreementAction agreementAction, Long amount) {
		this.agreementAction = agreementAction;
		this.amount = amount;
	}

	public AgreementAction getAgreementAction() {
		return agreementAction;
	}

	public Long getAmount() {
		return amount;
	}

}
