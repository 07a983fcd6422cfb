/*
 * Holds the ideal-repayment instalment term for its subclasses and, when prepare() is called,
 * loads the agreement term's latest timeline as of the run date.
 */
package com.evlelia.flexifin.accounting.archive.calculator.term.instalment;

import com.evlelia.flexifin.accounting.archive.domain.AgreementTermInstalmentIdealRepayment;
import com.evlelia.flexifin.accounting.calculator.term.instalment.InstalmentCalculator;
import com.evlelia.flexifin.accounting.domain.AgreementTerm;
import com.evlelia.flexifin.accounting.domain.Timeline;
import com.evlelia.flexifin.accounting.helper.AgreementHelper;

public class IdealCalculator extends InstalmentCalculator {
	protected AgreementTermInstalmentIdealRepayment agreementTermInstalmentIdealRepayment;
	private Timeline latestTimeline;
	
	public IdealCalculator(AgreementHelper.AgreementInfo agreementInfo, AgreementTerm agreementTerm) {
		super(agreementInfo, agreementTerm);
		
		// The cast needs the term to be an AgreementTermInstalmentIdealRepayment; any other term
		// type fails here with a ClassCastException.
		agreementTermInstalmentIdealRepayment = (AgreementTermInstalmentIdealRepayment) agreementTerm;
	}
	
	protected void prepare() {
		this.latestTimeline = daoLookup.getTimelineDAO().fetchLatestTimeline(agreementTerm, agreementInfo.getRunDate());
	}

}
