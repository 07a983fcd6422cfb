/*
 * Instalment calculator for a payroll agreement term. The constructor keeps the term cast to its
 * instalment type, prepare() loads the latest timeline for the term as of the run date, and the
 * fixed instalment it reports is always zero.
 */
package com.evlelia.flexifin.accounting.calculator.term.instalment;

import com.evlelia.flexifin.accounting.domain.AgreementTerm;
import com.evlelia.flexifin.accounting.domain.AgreementTermInstalment;
import com.evlelia.flexifin.accounting.domain.Timeline;
import com.evlelia.flexifin.accounting.helper.AgreementHelper;

public class PayrollCalculator extends InstalmentCalculator {
	
	protected AgreementTermInstalment agreementTermInstalment = null;
	
	private Timeline latestTimeline;
	
	public PayrollCalculator(AgreementHelper.AgreementInfo agreementInfo,
			AgreementTerm agreementTerm) {
		
		super(agreementInfo, agreementTerm);
		
		// The cast throws ClassCastException unless the term passed in is an
		// AgreementTermInstalment, so only instalment terms can be given to this class.
		agreementTermInstalment = (AgreementTermInstalment) agreementTerm;
		
	}
	
	@Override
	protected void prepare() {
		
		latestTimeline = daoLookup.getTimelineDAO().fetchLatestTimeline(this.agreementTerm, this.agreementInfo.getRunDate());
	
	}	

	/**
	 * WITHDRAWAL OF FIXED INSTALMENT NOT SUPPORTED HERE.
	 */
	
	@Override
	public long fixedInstalment() {
		
		return 0L;
		
	}
	
}
