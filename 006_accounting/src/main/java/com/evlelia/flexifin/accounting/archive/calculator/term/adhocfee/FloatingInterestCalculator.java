/*
 * Computes the fee interest accrued on an ad-hoc fee term whose rate floats on a base rate.
 * prepare runs once per instance: it loads the latest timeline for the run date and derives a
 * day-count factor through Calculation.dcf_30_360. It also combines the base rate effective on the
 * run date with the term's rate delta. calculateAccruedFeeInterest then adds interest on the
 * timeline's day-end balance to the amount already carried in that timeline.
 */
package com.evlelia.flexifin.accounting.archive.calculator.term.adhocfee;

import com.evlelia.flexifin.accounting.Calculation;
import com.evlelia.flexifin.accounting.archive.domain.AgreementTermAdhocFeeFloatingInterest;
import com.evlelia.flexifin.accounting.calculator.TermCalculator;
import com.evlelia.flexifin.accounting.domain.AgreementTerm;
import com.evlelia.flexifin.accounting.domain.BaseRate;
import com.evlelia.flexifin.accounting.domain.Timeline;
import com.evlelia.flexifin.accounting.helper.AgreementHelper;

import java.math.BigDecimal;

public class FloatingInterestCalculator extends TermCalculator {

	protected AgreementTermAdhocFeeFloatingInterest agreementTermAdhocFeeFloatingInterest;
    private Timeline latestTimeline;
	private BigDecimal dcf;
    private BaseRate effectiveBaseRate;
	/**
	 * Stays null unless the term has interest applicable, unlike the fixed calculator's zero
	 * default.
	 */
	private BigDecimal effectiveNominalInterestRate;

	public FloatingInterestCalculator(AgreementHelper.AgreementInfo agreementInfo, AgreementTerm agreementTerm) {
		super(agreementInfo, agreementTerm);
		this.agreementTermAdhocFeeFloatingInterest = (AgreementTermAdhocFeeFloatingInterest)agreementTerm;
	}

	@Override
	protected void prepare() {
		if (initialised) {
			return;
		}

		// DCF
		latestTimeline = daoLookup.getTimelineDAO().fetchLatestTimeline(agreementTerm, agreementInfo.getRunDate());
		// When no timeline is found, the factor is zero and calculateAccruedFeeInterest returns
		// zero.
		if (latestTimeline!=null) {
			dcf = Calculation.dcf_30_360(latestTimeline.getDatestamp(), agreementInfo.getRunDate());
		}
		else {
			dcf = BigDecimal.ZERO;
		}

		// Obtain the effective interest rate
		if (agreementTermAdhocFeeFloatingInterest.getInterestApplicable()) {
            // The effective base rate is looked up by the run date's LocalDate, dropping its time
            // of day.
            effectiveBaseRate = daoLookup.getBaseRateDAO().fetchEffective(agreementTermAdhocFeeFloatingInterest.getBaseRate(), agreementInfo.getRunDate().toLocalDate());
			effectiveNominalInterestRate = Calculation.nominalFloatingRate(effectiveBaseRate, agreementTermAdhocFeeFloatingInterest.getRateDelta());
		}

		initialised = true;
	}

	/*
	 * Fetch balance for interest calculation 
	 * (returns: amount owing in cents)
	 */
	protected long calculateBalance() {
		return daoLookup.getTxBalanceDAO().fetchUnallocatedBalanceByAgreementTerm(agreementTerm);
	}

    // (returns: amount of interest accrued in cents)
	protected double calculateAccruedFeeInterest() {

		if (latestTimeline == null) {
			return 0d;
		}
		long balance = latestTimeline.getDayEndBalance();
	    // The first list entry is the accrual stored by the recorder on its last trigger; an empty
	    // list counts as zero.
	    double accruedFeeInterest = latestTimeline.getAccruedFeeInterestList().isEmpty() ? 0d : latestTimeline.getAccruedFeeInterestList().get(0);

	    if (balance > 0) {
		    accruedFeeInterest += Calculation.accruedInterest(dcf, effectiveNominalInterestRate, balance).doubleValue();
	    }

	    return accruedFeeInterest;
	}	
}
