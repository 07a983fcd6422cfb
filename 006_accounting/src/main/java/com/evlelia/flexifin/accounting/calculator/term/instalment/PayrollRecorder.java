/*
 * Recorder for payroll instalment terms. It reuses the payroll calculator's construction, but
 * activation, triggering and timeline clearing all leave state unchanged, so recorder passes make
 * no changes for these terms.
 */
package com.evlelia.flexifin.accounting.calculator.term.instalment;

import com.evlelia.flexifin.accounting.calculator.TermRecorder;
import com.evlelia.flexifin.accounting.domain.AgreementTerm;
import com.evlelia.flexifin.accounting.helper.AgreementHelper;

public class PayrollRecorder extends PayrollCalculator implements
		TermRecorder {

	public PayrollRecorder(AgreementHelper.AgreementInfo agreementInfo,
			AgreementTerm agreementTerm) {
		
		super(agreementInfo, agreementTerm);
		
	}

	@Override
	public void activate() {
	
		// DO NOTHING HERE.
		
	}

	@Override
	public void trigger(boolean haveTransactionsOccurred,
			boolean hasInterestRateChanged) {
		
		// DO NOTHING HERE.
		
	}

	@Override
	public void clearTimeline() {
		
		// Do Nothing.
		
	}
	
}
