/*
 * Holds the minimum-payment-due instalment term, loads its latest timeline in prepare(), and
 * limits a proposed instalment by what the agreement still owes and by the term's maximum.
 */
package com.evlelia.flexifin.accounting.archive.calculator.term.instalment;

import com.evlelia.flexifin.accounting.archive.domain.AgreementTermInstalmentMinimumPaymentDue;
import com.evlelia.flexifin.accounting.calculator.term.instalment.InstalmentCalculator;
import com.evlelia.flexifin.accounting.domain.AgreementTerm;
import com.evlelia.flexifin.accounting.domain.Timeline;
import com.evlelia.flexifin.accounting.helper.AgreementHelper;

public class MinimumDueCalculator extends InstalmentCalculator {
	protected AgreementTermInstalmentMinimumPaymentDue agreementTermInstalmentMinimumPaymentDue;
	private Timeline latestTimeline;
	
	public MinimumDueCalculator(AgreementHelper.AgreementInfo agreementInfo, AgreementTerm agreementTerm) {
		super(agreementInfo, agreementTerm);
		
		// The cast needs the term to be an AgreementTermInstalmentMinimumPaymentDue; any other
		// type fails with a ClassCastException.
		agreementTermInstalmentMinimumPaymentDue = (AgreementTermInstalmentMinimumPaymentDue) agreementTerm;
	}
	
	protected void prepare() {
		this.latestTimeline = daoLookup.getTimelineDAO().fetchLatestTimeline(agreementTerm, agreementInfo.getRunDate());
	}
	
	protected double calculateInstalment(double instalment) {
		long allocationBalance = daoLookup.getTxBalanceDAO().fetchUnallocatedBalanceByAgreement(agreementInfo.agreement);
		long instalmentBalance = daoLookup.getTxInstalmentDAO().fetchAvailableBalanceByAgreement(agreementInfo.agreement);
		
		// Unallocated balance less what instalments already make available; this can be negative.
		long balance = allocationBalance - instalmentBalance;

		// With instalment 500, unallocated 800 and available 100, balance is 700, giving 500; a
		// maximum of 300 lowers it to 300; a negative balance gives 0; a null or non-positive
		// maximum means no cap.
		if (agreementTermInstalmentMinimumPaymentDue.getMaxInstalment() != null && agreementTermInstalmentMinimumPaymentDue.getMaxInstalment() > 0)
			return Math.min(Math.max(0, Math.min(instalment, balance)), agreementTermInstalmentMinimumPaymentDue.getMaxInstalment());
		else
			return Math.max(0, Math.min(instalment, balance));
	}
}
