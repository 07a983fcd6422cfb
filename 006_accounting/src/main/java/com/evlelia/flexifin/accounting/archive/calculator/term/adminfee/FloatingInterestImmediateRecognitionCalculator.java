/*
 * Computes, for a floating-rate admin fee term with immediate recognition, the term's unallocated
 * balance and the fee interest accrued up to the run date. prepare loads the term's latest
 * timeline as of the run date and the 30/360 day count fraction since that timeline's date. When
 * interest applies, it also loads the effective base rate and the nominal floating rate built from
 * it. calculateAccruedFeeInterest reads these cached fields, so prepare must run before it.
 */
package com.evlelia.flexifin.accounting.archive.calculator.term.adminfee;

import com.evlelia.flexifin.accounting.Calculation;
import com.evlelia.flexifin.accounting.calculator.TermCalculator;
import com.evlelia.flexifin.accounting.domain.AgreementTerm;
import com.evlelia.flexifin.accounting.domain.AgreementTermAdminFeeFloatingInterestImmediateRecognition;
import com.evlelia.flexifin.accounting.domain.BaseRate;
import com.evlelia.flexifin.accounting.domain.Timeline;
import com.evlelia.flexifin.accounting.helper.AgreementHelper;

import java.math.BigDecimal;

public class FloatingInterestImmediateRecognitionCalculator extends TermCalculator {
	////////////////////////////////////////////////////////////////////////////////////////////////
	// Instance Members
	////////////////////////////////////////////////////////////////////////////////////////////////
	
	protected AgreementTermAdminFeeFloatingInterestImmediateRecognition 
	    agreementTermAdminFeeFloatingInterestImmediateRecognition;

	/**
	 * Cached by prepare; it stays null when the term has no timeline yet, which makes the interest
	 * accrual return zero.
	 */
	private Timeline latestTimeline;
	private BigDecimal dcf;
	private BaseRate effectiveBaseRate;
	/**
	 * Set only when interest is applicable for the term; otherwise it is left unset.
	 */
	private BigDecimal effectiveNominalInterestRate;

	///////////////////////////////////////////////////////////////////////////////////////////////
	// Instance Initializers
	///////////////////////////////////////////////////////////////////////////////////////////////

	public FloatingInterestImmediateRecognitionCalculator(AgreementHelper.AgreementInfo agreementInfo,
			AgreementTerm agreementTerm) {
		super(agreementInfo, agreementTerm);
		agreementTermAdminFeeFloatingInterestImmediateRecognition = 
				(AgreementTermAdminFeeFloatingInterestImmediateRecognition) agreementTerm;
	}

	@Override
	protected void prepare() {
		// The initialised guard makes repeat calls do nothing, so the cached values reflect the
		// first run date this instance prepared for.
		if (initialised)
			return;
		latestTimeline = daoLookup.getTimelineDAO().fetchLatestTimeline(agreementTerm, 
				agreementInfo.getRunDate());
		// With no earlier timeline there is no elapsed period to accrue over, so the fraction is
		// zero.
		if (latestTimeline != null)
			dcf = Calculation.dcf_30_360(latestTimeline.getDatestamp(), 
					agreementInfo.getRunDate());
		else
			dcf = BigDecimal.ZERO;
		
		if (agreementTermAdminFeeFloatingInterestImmediateRecognition.getInterestApplicable()) {
			effectiveBaseRate = daoLookup.getBaseRateDAO().fetchEffective(
					agreementTermAdminFeeFloatingInterestImmediateRecognition.getBaseRate(), 
					agreementInfo.getRunDate().toLocalDate());
			effectiveNominalInterestRate = Calculation.nominalFloatingRate(effectiveBaseRate, 
					agreementTermAdminFeeFloatingInterestImmediateRecognition.getRateDelta());
		}
		initialised = true;
	}

	protected long calculateBalance() {
		// The balance comes straight from the stored unallocated transaction balance for this
		// term, not from the timeline.
		return daoLookup.getTxBalanceDAO().fetchUnallocatedBalanceByAgreementTerm(agreementTerm);
	}

	protected double calculateAccruedFeeInterest() {
		if (latestTimeline == null)
			return 0d;
		Long balance = latestTimeline.getDayEndBalance();
		
		// Accrual starts from the interest already carried in the first list entry, or zero if the
		// list is empty. Interest for the elapsed fraction is added only on a positive day-end
		// balance, so a stored 12.5 with a zero balance is returned as 12.5.
		double accruedInterest = latestTimeline.getAccruedFeeInterestList().isEmpty() ? 0d
				: latestTimeline.getAccruedFeeInterestList().get(0);
		if (balance > 0L)
			accruedInterest += Calculation.accruedInterest(
					dcf, effectiveNominalInterestRate, balance).doubleValue();
			
		return accruedInterest;
	}
}
