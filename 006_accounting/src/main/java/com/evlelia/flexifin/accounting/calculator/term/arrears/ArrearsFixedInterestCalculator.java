/*
 * Adds no behaviour to ArrearsDefaultCalculator. It passes the agreement info and term to the
 * parent constructor, so all its results come from that parent.
 */
package com.evlelia.flexifin.accounting.calculator.term.arrears;

import com.evlelia.flexifin.accounting.domain.AgreementTerm;
import com.evlelia.flexifin.accounting.helper.AgreementHelper;

/**
 * The calculator for Arrears (using a fixed rate).
 */
public class ArrearsFixedInterestCalculator extends ArrearsDefaultCalculator {

	public ArrearsFixedInterestCalculator(AgreementHelper.AgreementInfo agreementInfo,
			AgreementTerm agreementTerm) {
		super(agreementInfo, agreementTerm);
	}

}
